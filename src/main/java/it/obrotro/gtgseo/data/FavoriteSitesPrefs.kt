package it.obrotro.gtgseo.data

import android.content.Context

private const val PREFS_PREFIX = "gtgseo_favorite_sites"

private const val KEY_IDS = "ids"

object FavoriteSitesPrefs {

    /**
     * Prefs namespaced by the current user's email so favorites are
     * isolated per account on the same device.
     *
     * Falls back to the plain prefix when no user email is available.
     */
    private fun prefsName(): String {
        val email = Auth.user.value?.email?.trim()?.lowercase()
            ?.replace(Regex("[^a-z0-9]"), "_")
        return if (email.isNullOrBlank()) PREFS_PREFIX else "${PREFS_PREFIX}_$email"
    }

    fun ids(context: Context): Set<Int> {
        val stored = context.getSharedPreferences(prefsName(), Context.MODE_PRIVATE)
            .getStringSet(KEY_IDS, emptySet()).orEmpty()
        // Stored entries that are not integers are silently dropped.
        return stored.mapNotNull { it.toIntOrNull() }.toSet()
    }

    fun toggle(context: Context, websiteId: Int) {
        val current = ids(context).toMutableSet()
        // add returns false when the id is already present, so it is removed instead.
        if (!current.add(websiteId)) current.remove(websiteId)
        context.getSharedPreferences(prefsName(), Context.MODE_PRIVATE)
            .edit().putStringSet(KEY_IDS, current.map { it.toString() }.toSet()).apply()
    }
}
