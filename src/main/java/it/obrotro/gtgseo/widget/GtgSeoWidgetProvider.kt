/*
 * Fills the home-screen widget layout with the average score and unread-alert count stored in
 * WidgetPrefs, and makes the whole widget open MainActivity. onUpdate builds one RemoteViews and
 * pushes it to every id it is given. requestUpdate lets app code redraw all placed widgets on
 * demand by calling onUpdate directly on a new provider instance.
 */
package it.obrotro.gtgseo.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import it.obrotro.gtgseo.MainActivity
import it.obrotro.gtgseo.R
import it.obrotro.gtgseo.data.WidgetPrefs

/** Widget della home screen: punteggio medio e notifiche non lette da WidgetPrefs. */
class GtgSeoWidgetProvider : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        val views = RemoteViews(context.packageName, R.layout.widget_summary)
        views.setTextViewText(R.id.widget_title, "Punteggio medio")
        // A null score shows as a dash, as it does after logout.
        views.setTextViewText(R.id.widget_score, WidgetPrefs.avgScore(context)?.toString() ?: "—")
        views.setTextViewText(R.id.widget_subtitle, "${WidgetPrefs.unreadAlerts(context)} notifiche non lette")
        val open = PendingIntent.getActivity(
            context, 0, Intent(context, MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        views.setOnClickPendingIntent(R.id.widget_root, open)
        // One RemoteViews serves every id, since nothing in it depends on the widget.
        appWidgetIds.forEach { appWidgetManager.updateAppWidget(it, views) }
    }

    companion object {
        /** Redraws every placed widget with what WidgetPrefs holds now. */
        fun requestUpdate(context: Context) {
            val manager = AppWidgetManager.getInstance(context) ?: return
            val ids = manager.getAppWidgetIds(ComponentName(context, GtgSeoWidgetProvider::class.java))
            if (ids.isNotEmpty()) GtgSeoWidgetProvider().onUpdate(context, manager, ids)
        }
    }
}
