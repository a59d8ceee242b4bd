/*
 * Dismisses a pending forget-account confirmation by clearing the staged account; the account
 * itself is not removed.
 */
package it.obrotro.gtgseo

import androidx.compose.runtime.MutableState
import it.obrotro.gtgseo.data.SavedAccount

class CancelForgetAction(
    private val confirmForget: MutableState<SavedAccount?>,
) : () -> Unit {
    override fun invoke() {
        confirmForget.value = null
    }
}
