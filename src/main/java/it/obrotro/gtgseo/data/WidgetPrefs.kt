/*
 * Stores the widget's average score and unread alert count in private SharedPreferences. After
 * every write or clear, it asks the widget provider to refresh.
 */
package it.obrotro.gtgseo.data

import android.content.Context

import it.obrotro.gtgseo.widget.GtgSeoWidgetProvider

private const val PREFS = "gtgseo_widget"

/** Snapshot del riquadro mostrato sulla home screen, persistito in
 *  SharedPreferences (punteggio medio, alert non letti). Qui vengono
 *  salvati solo numeri, mai credenziali. */
object WidgetPrefs {
    private const val KEY_HAS_DATA = "has_data"
    private const val KEY_AVG_SCORE = "avg_score"
    private const val KEY_UNREAD = "unread"

    /**
     * Sets has_data even when avgScore is null, storing -1 as the null marker. After that,
     * avgScore returns null while hasData returns true.
     */
    fun saveAvgScore(context: Context, avgScore: Int?) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putBoolean(KEY_HAS_DATA, true)
            .putInt(KEY_AVG_SCORE, avgScore ?: -1)
            .apply()
        GtgSeoWidgetProvider.requestUpdate(context)
    }

    /**
     * Does not set has_data, so saving only alerts leaves avgScore and hasData reporting no data.
     */
    fun saveUnreadAlerts(context: Context, unreadAlerts: Int) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putInt(KEY_UNREAD, unreadAlerts)
            .apply()
        GtgSeoWidgetProvider.requestUpdate(context)
    }

    fun avgScore(context: Context): Int? {
        val p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        if (!p.getBoolean(KEY_HAS_DATA, false)) return null
        val v = p.getInt(KEY_AVG_SCORE, -1)
        // Any negative stored value reads as null, for example the -1 written by a null save.
        return if (v < 0) null else v
    }

    fun unreadAlerts(context: Context): Int =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_UNREAD, 0)

    fun hasData(context: Context): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_HAS_DATA, false)

    /**
     * Removes all keys, so the readers fall back to null, 0 and false.
     */
    fun clear(context: Context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply()
        GtgSeoWidgetProvider.requestUpdate(context)
    }
}
