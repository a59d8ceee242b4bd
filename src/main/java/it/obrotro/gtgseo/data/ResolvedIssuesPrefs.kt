/*
 * Stores per-issue resolved flags in SharedPreferences. The file is picked from the current user's
 * email on every call, so the flags follow whichever account is signed in.
 */
package it.obrotro.gtgseo.data

import android.content.Context

private const val PREFS_PREFIX = "gtgseo_resolved_issues"

/**
 * Stato "risolta" dei problemi, memorizzato in locale (per-account, in base all'email
 * dell'utente). Chiave = "<siteId>:<checkKey>".
 */
object ResolvedIssuesPrefs {
    private fun prefsName(): String {
        val raw = Auth.user.value?.email?.trim()?.lowercase()?.replace(Regex("[^a-z0-9]"), "_").orEmpty()
        return if (raw.isBlank()) PREFS_PREFIX else "${PREFS_PREFIX}_$raw"
    }

    private fun key(siteId: Int, checkKey: String) = "$siteId:$checkKey"

    /**
     * Keys that were never set read as false.
     */
    fun isResolved(context: Context, siteId: Int, checkKey: String): Boolean =
        context.getSharedPreferences(prefsName(), Context.MODE_PRIVATE)
            .getBoolean(key(siteId, checkKey), false)

    /**
     * apply() writes to disk asynchronously, but the new value is readable at once.
     */
    fun setResolved(context: Context, siteId: Int, checkKey: String, resolved: Boolean) {
        context.getSharedPreferences(prefsName(), Context.MODE_PRIVATE)
            .edit().putBoolean(key(siteId, checkKey), resolved).apply()
    }
}
