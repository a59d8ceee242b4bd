/*
 * Suspends on BiometricAuth.authenticate and calls onUnlocked only when it returns true; false
 * does nothing.
 */
package it.obrotro.gtgseo

import androidx.fragment.app.FragmentActivity

import it.obrotro.gtgseo.data.BiometricAuth

suspend fun biometricLockUnlock(
    activity: FragmentActivity,
    onUnlocked: () -> Unit
) {
    if (BiometricAuth.authenticate(activity)) { onUnlocked() }
}
