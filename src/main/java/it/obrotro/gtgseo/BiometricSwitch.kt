/*
 * Renders a switch that toggles biometric unlock and saves each change through BiometricPrefs.
 * Turning it off takes effect at once, while turning it on first needs a successful biometric
 * prompt.
 */
package it.obrotro.gtgseo

import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.fragment.app.FragmentActivity
import it.obrotro.gtgseo.data.BiometricAuth
import it.obrotro.gtgseo.data.BiometricPrefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun BiometricSwitch(
    biometricAvailable: Boolean,
    biometricEnabled: MutableState<Boolean>,
    biometricAuthenticating: MutableState<Boolean>,
    context: FragmentActivity,
    scope: CoroutineScope,
    activity: FragmentActivity,
) = Switch(
    checked = biometricEnabled.value,
    onCheckedChange = { turnOn ->
        if (!turnOn) {
            biometricEnabled.value = false
            BiometricPrefs.setEnabled(context, false)
        } else {
            // This is set before launching so the switch stays disabled for the whole prompt,
            // which stops a repeated tap from opening a second prompt.
            biometricAuthenticating.value = true
            scope.launch {
                val ok = BiometricAuth.authenticate(activity)
                // On a false result the switch stays off and nothing is saved.
                if (ok) {
                    biometricEnabled.value = true
                    BiometricPrefs.setEnabled(context, true)
                }
                biometricAuthenticating.value = false
            }
        }
    },
    enabled = biometricAvailable && !biometricAuthenticating.value,
)
