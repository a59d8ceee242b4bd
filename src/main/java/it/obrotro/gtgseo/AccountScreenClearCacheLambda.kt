/*
 * Calls Api.clearCache, then sets cacheClearedMessage to true once that call returns.
 */
package it.obrotro.gtgseo

import androidx.compose.runtime.MutableState

import it.obrotro.gtgseo.data.Api

class AccountScreenClearCacheLambda(private val cacheClearedMessage: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        Api.clearCache()
        cacheClearedMessage.value = true
    }
}
