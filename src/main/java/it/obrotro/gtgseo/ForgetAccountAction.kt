/*
 * Confirms a staged forget by removing the target account by email through Auth, then clears the
 * confirmation state so nothing stays staged.
 */
package it.obrotro.gtgseo

import androidx.compose.runtime.MutableState
import it.obrotro.gtgseo.data.Auth
import it.obrotro.gtgseo.data.SavedAccount

class ForgetAccountAction(
    private val target: SavedAccount,
    private val confirmForget: MutableState<SavedAccount?>,
) : () -> Unit {
    override fun invoke() {
        Auth.forgetAccount(target.email)
        confirmForget.value = null
    }
}
