/*
 * Sets cacheClearedMessage back to false, undoing the true set by the clear-cache action.
 */
package it.obrotro.gtgseo

import androidx.compose.runtime.MutableState

class AccountScreenDismissCacheMessageLambda(private val cacheClearedMessage: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        cacheClearedMessage.value = false
    }
}
