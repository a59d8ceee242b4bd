/*
 * Covers the whole screen while the app is locked, offering a fingerprint unlock and a logout.
 * Unlocking launches biometricLockUnlock in this screen's coroutine scope, with onUnlocked as the
 * callback to run once unlocked. Logging out first sets confirmLogout, which draws a confirmation
 * dialog over the lock screen. The final logout runs through a handler built from the same scope
 * and holder.
 */
package it.obrotro.gtgseo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.launch

/**
 * Shown instead of the home while the fingerprint lock is on. Unlocking asks for the fingerprint;
 * logging out asks for a confirmation first.
 */
@Composable
internal fun BiometricLockScreen(activity: FragmentActivity, onUnlocked: () -> Unit) {
    // This scope belongs to the lock screen's composition and is cancelled when the screen leaves
    // it, together with any unlock coroutine still pending.
    val scope = rememberCoroutineScope()
    val confirmLogout = remember { mutableStateOf(false) }

    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(
            Modifier.fillMaxSize().padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A null content description marks the lock icon as decorative, since the headline
            // below already states that the app is locked.
            Icon(Icons.Filled.Lock, null, Modifier.size(56.dp), tint = MaterialTheme.colorScheme.primary)
            Text("GTGseo è bloccata", style = MaterialTheme.typography.headlineSmall)
            Text(
                "Usa l'impronta digitale per sbloccare l'app.",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
            )
            // Each tap launches a fresh coroutine that runs the unlock with the activity and the
            // onUnlocked callback.
            Button(onClick = { scope.launch { biometricLockUnlock(activity, onUnlocked) } }) { Text("Sblocca") }
            TextButton(onClick = { confirmLogout.value = true }) { Text("Esci") }
        }
    }

    if (confirmLogout.value) {
        // A single dismiss handler instance serves both onDismissRequest and the Annulla button,
        // so both paths reset the flag in the same way.
        val dismiss = BiometricLockScreenDismissLogoutLambda(confirmLogout)
        AlertDialog(
            onDismissRequest = dismiss,
            title = { Text("Vuoi uscire dall'account?") },
            confirmButton = { TextButton(onClick = BiometricLockScreenLogoutLambda(scope, confirmLogout)) { Text("Esci") } },
            dismissButton = { TextButton(onClick = dismiss) { Text("Annulla") } },
        )
    }
}
