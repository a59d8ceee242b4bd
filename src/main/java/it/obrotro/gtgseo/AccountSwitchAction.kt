/*
 * Wraps a saved account as a no-argument callback that launches Auth.switchTo for that account in
 * the supplied coroutine scope.
 */
package it.obrotro.gtgseo

import it.obrotro.gtgseo.data.Auth
import it.obrotro.gtgseo.data.SavedAccount
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AccountSwitchAction(
    private val scope: CoroutineScope,
    private val acct: SavedAccount,
) : () -> Unit {
    /**
     * Switching runs asynchronously.
     */
    override fun invoke() {
        scope.launch { Auth.switchTo(acct) }
    }
}
