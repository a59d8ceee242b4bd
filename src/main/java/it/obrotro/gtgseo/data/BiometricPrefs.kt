package it.obrotro.gtgseo.data

import android.content.Context

private const val PREFS = "gtgseo_biometric"
private const val KEY_ENABLED = "enabled"

/** Preferenza del blocco con impronta. */
object BiometricPrefs {
    fun isEnabled(context: Context): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_ENABLED, false)

    fun setEnabled(context: Context, enabled: Boolean) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_ENABLED, enabled).apply()
    }
}
