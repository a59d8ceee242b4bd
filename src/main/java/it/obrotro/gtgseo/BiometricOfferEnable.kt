/*
 * Runs biometric authentication; on success it saves the enabled preference, then calls onDone,
 * and on failure it sets failed instead.
 */
package it.obrotro.gtgseo

import androidx.compose.runtime.MutableState
import androidx.fragment.app.FragmentActivity

import it.obrotro.gtgseo.data.BiometricAuth
import it.obrotro.gtgseo.data.BiometricPrefs

suspend fun biometricOfferEnable(
    activity: FragmentActivity,
    context: FragmentActivity,
    onDone: () -> Unit,
    enabling: MutableState<Boolean>,
    failed: MutableState<Boolean>
) {
    val ok = BiometricAuth.authenticate(activity)
    if (ok) {
        // Both branches reset enabling to false; on success this happens after the preference is
        // saved and before onDone.
        BiometricPrefs.setEnabled(context, true)
        enabling.value = false
        onDone()
    } else {
        enabling.value = false
        failed.value = true
    }
}
