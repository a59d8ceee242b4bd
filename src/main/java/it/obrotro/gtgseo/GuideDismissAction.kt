/*
 * Callable action that hides the guide by clearing its shared visibility flag.
 */
package it.obrotro.gtgseo

import androidx.compose.runtime.MutableState

internal class GuideDismissAction(
    private val showGuideDelegate: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        showGuideDelegate.value = false
    }
}
