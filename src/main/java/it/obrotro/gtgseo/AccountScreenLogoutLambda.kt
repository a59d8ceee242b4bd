/*
 * Clears confirmLogout, then launches Auth.logout in the given coroutine scope.
 */
package it.obrotro.gtgseo

import androidx.compose.runtime.MutableState

import it.obrotro.gtgseo.data.Auth

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AccountScreenLogoutLambda(private val scope: CoroutineScope, private val confirmLogout: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        confirmLogout.value = false
        // launch returns at once, so invoke finishes before the logout runs.
        scope.launch { Auth.logout() }
    }
}
