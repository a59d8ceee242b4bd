/*
 * Sets confirmLogout to false without calling Auth.logout, unlike the logout action.
 */
package it.obrotro.gtgseo

import androidx.compose.runtime.MutableState

class AccountScreenDismissLogoutLambda(private val confirmLogout: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        confirmLogout.value = false
    }
}
