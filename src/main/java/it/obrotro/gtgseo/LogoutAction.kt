/*
 * Wraps logout as a no-argument callback that launches Auth.logout in the supplied coroutine
 * scope.
 */
package it.obrotro.gtgseo

import it.obrotro.gtgseo.data.Auth
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LogoutAction(
    private val scope: CoroutineScope,
) : () -> Unit {
    /**
     * Logout runs asynchronously.
     */
    override fun invoke() {
        scope.launch { Auth.logout() }
    }
}
