/*
 * Sets confirmLogout to false on the lock screen without calling Auth.logout.
 */
package it.obrotro.gtgseo

import androidx.compose.runtime.MutableState

class BiometricLockScreenDismissLogoutLambda(private val confirmLogout: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        confirmLogout.value = false
    }
}
