/*
 * Stores the highest changelog versionCode the user has seen in private SharedPreferences, and
 * reads it back as -1 when nothing is stored.
 */
package it.obrotro.gtgseo.data

import android.content.Context

object ChangelogPrefs {
    private const val PREFS = "gtgseo_changelog"
    private const val KEY_LAST_SEEN = "last_seen_version_code"

    fun lastSeenVersionCode(context: Context): Int =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getInt(KEY_LAST_SEEN, -1)

    fun markSeen(context: Context, versionCode: Int) {
        val current = lastSeenVersionCode(context)
        // Taking the maximum keeps the stored code from moving backwards, so with 21 stored,
        // markSeen(19) still writes 21.
        val next = maxOf(current, versionCode)
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putInt(KEY_LAST_SEEN, next).apply()
    }
}
