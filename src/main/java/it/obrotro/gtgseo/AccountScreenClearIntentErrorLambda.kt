/*
 * Resets the shared intentErrorMessage state to null, clearing any held error text.
 */
package it.obrotro.gtgseo

import androidx.compose.runtime.MutableState

class AccountScreenClearIntentErrorLambda(private val intentErrorMessage: MutableState<String?>) : () -> Unit {
    override fun invoke() {
        intentErrorMessage.value = null
    }
}
