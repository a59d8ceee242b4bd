/*
 * DisposableEffect result that removes the given observer from the owner's lifecycle when
 * disposed.
 */
package it.obrotro.gtgseo

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class GtgSeoAppDisposable(private val lifecycleOwner: LifecycleOwner, private val observer: LifecycleEventObserver) : DisposableEffectResult {
    override fun dispose() {
        // This must be the same observer instance that was added, or the removal does nothing.
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
