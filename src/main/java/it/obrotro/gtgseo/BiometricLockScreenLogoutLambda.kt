/*
 * Lock-screen logout: clears confirmLogout, then launches Auth.logout in the given scope.
 */
package it.obrotro.gtgseo

import androidx.compose.runtime.MutableState

import it.obrotro.gtgseo.data.Auth

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class BiometricLockScreenLogoutLambda(private val scope: CoroutineScope, private val confirmLogout: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        confirmLogout.value = false
        // launch returns at once, so invoke never waits for the logout to finish.
        scope.launch { Auth.logout() }
    }
}
