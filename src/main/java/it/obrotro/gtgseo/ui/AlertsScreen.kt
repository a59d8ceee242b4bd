/*
 * Shows the user's site alerts as a filterable list, grouped by how many days ago each alert was
 * raised. A single nullable result state drives loading, error, empty and list views, and changing
 * a reload counter refetches it. Marking one or all alerts as read first calls the repository. On
 * any result other than a failure, the matching items are rewritten in the local list instead of
 * reloading it. Each change to that list reports the unread total to the caller. A failed action
 * shows a dismissable error line above the list.
 */
package it.obrotro.gtgseo.ui

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.FactCheck
import androidx.compose.material.icons.automirrored.filled.TrendingDown
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.CloudOff
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.NotificationsNone
import androidx.compose.material.icons.filled.TravelExplore
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import it.obrotro.gtgseo.data.AlertItem
import it.obrotro.gtgseo.data.AlertsRepository
import it.obrotro.gtgseo.data.ApiResult
import it.obrotro.gtgseo.ui.components.EmptyState
import it.obrotro.gtgseo.ui.components.ErrorState
import it.obrotro.gtgseo.ui.components.LoadingState

import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.Locale

import kotlinx.coroutines.launch

/**
 * Section headers, in display order; the strings must match exactly what dateGroupLabel returns,
 * because the list looks groups up by these labels.
 */
private val DATE_GROUPS = listOf("Oggi", "Ieri", "Questa settimana", "Più vecchie", "Data sconosciuta")
// Fuso orario usato per calcolare i giorni trascorsi dalla notifica.
private val SERVER_ZONE = ZoneId.of("Europe/Rome")

/**
 * Only "danger" and "warning" get their own scoreColor input; any other severity, null included,
 * falls back to scoreColor(90).
 */
@Composable
private fun severityColor(severity: String?): Color = when (severity) {
    "danger" -> scoreColor(20)
    "warning" -> scoreColor(60)
    else -> scoreColor(90)
}

/**
 * Turns underscores into spaces and capitalises the first letter only, so "rank_drop" becomes
 * "Rank drop".
 */
private fun String.humanizeAlertType(): String = replace('_', ' ').replaceFirstChar { it.uppercase(Locale.ROOT) }

/**
 * The when has no else branch, so AlertFilter has exactly these three entries; adding one forces a
 * new case here.
 */
private fun AlertItem.matchesFilter(filter: AlertFilter): Boolean = when (filter) {
    AlertFilter.ALL -> true
    AlertFilter.DANGER -> severity == "danger"
    AlertFilter.WARNING -> severity == "warning"
}

// I primi 10 caratteri della datetime sono la data (yyyy-MM-dd).
private fun dateGroupLabel(datetime: String?): String {
    // A null, blank or under-10-character datetime cannot hold a yyyy-MM-dd prefix, so it goes
    // straight to the unknown group.
    if (datetime.isNullOrBlank() || datetime.length < 10) return "Data sconosciuta"
    return try {
        val date = LocalDate.parse(datetime.substring(0, 10))
        // Counts whole days from the alert date to today in SERVER_ZONE. An alert dated two days
        // back gives 2 and lands in "Questa settimana", seven days back gives 7 and "Più vecchie".
        // A date after today gives a negative count, which also falls through to "Più vecchie".
        val daysAgo = ChronoUnit.DAYS.between(date, LocalDate.now(SERVER_ZONE))
        when {
            daysAgo == 0L -> "Oggi"
            daysAgo == 1L -> "Ieri"
            daysAgo in 2..6 -> "Questa settimana"
            else -> "Più vecchie"
        }
    } catch (e: Throwable) {
        "Data sconosciuta"
    }
}

/**
 * Builds the whole screen. onUnreadCountChanged receives the number of unread alerts in the full
 * list, not the filtered one.
 */
@Composable
fun AlertsScreen(onUnreadCountChanged: (Int) -> Unit = {}) {
    // null means loading; it stays null only until the first fetch returns, since later reloads
    // replace it without clearing it.
    var state by remember { mutableStateOf<ApiResult<List<AlertItem>>?>(null) }
    // Retry increments this value, which restarts the fetch effect keyed on it.
    var reloadKey by remember { mutableStateOf(0) }
    // Holds the last failure message from a mark-read action; it stays set until the user closes
    // it.
    var actionError by remember { mutableStateOf<String?>(null) }
    var filter by remember { mutableStateOf(AlertFilter.ALL) }
    // Scope for the mark-read calls launched from click handlers; those coroutines are cancelled
    // if the screen leaves composition.
    val scope = rememberCoroutineScope()

    // Segna come lette, solo in locale, le notifiche con gli id indicati.
    fun markLocalRead(ids: Set<Int>) {
        // Does nothing unless the current state is a successful list. Assigning a new Success
        // triggers the unread-count effect again.
        val current = (state as? ApiResult.Success)?.value ?: return
        state = ApiResult.Success(current.map { if (it.id in ids) it.copy(is_read = true) else it })
    }

    // Runs once on first composition and again on each reloadKey change; the result replaces state
    // whether it succeeds or fails.
    LaunchedEffect(reloadKey) {
        state = AlertsRepository.list(false)
    }
    // Keyed on state, so it fires after the initial load and after every local mark-read. Failure
    // and null states report nothing.
    LaunchedEffect(state) {
        (state as? ApiResult.Success)?.value?.let { onUnreadCountChanged(it.count { a -> !a.is_read }) }
    }

    when (val s = state) {
        null -> LoadingState()
        is ApiResult.Failure -> ErrorState(s.message, onRetry = { reloadKey++ })
        is ApiResult.Success -> {
            // An empty server list shows the general empty message. A non-empty list whose filter
            // matches nothing is handled further down with its own message.
            val all = s.value
            if (all.isEmpty()) {
                EmptyState(
                    title = "Nessuna notifica",
                    message = "Qui vedrai gli avvisi sui tuoi siti: cali di posizionamento, errori del server, certificati SSL in scadenza.",
                    icon = Icons.Filled.NotificationsNone,
                )
            } else {
                // Counted over all alerts, ignoring the chip filter; the label adds " (tutte)" to
                // make that clear while a filter is active.
                val unreadCount = all.count { !it.is_read }
                // Recomputed only when the list or the selected filter changes.
                val filtered = remember(all, filter) { all.filter { it.matchesFilter(filter) } }
                // Each alert falls into exactly one of the five labels, all listed in DATE_GROUPS,
                // so every filtered alert appears in some section.
                val groups = remember(filtered) { filtered.groupBy { dateGroupLabel(it.datetime) } }
                Column {
                    // Error banner; the close button clears actionError, which removes the whole
                    // row.
                    actionError?.let { err ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp, vertical = 4.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(
                                err,
                                color = MaterialTheme.colorScheme.error,
                                style = MaterialTheme.typography.bodySmall,
                                modifier = Modifier.weight(1f),
                            )
                            TextButton(onClick = { actionError = null }) {
                                Icon(Icons.Filled.Close, contentDescription = "Chiudi")
                            }
                        }
                    }
                    if (unreadCount > 0) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp, vertical = 4.dp),
                            horizontalArrangement = Arrangement.End,
                        ) {
                            // With weight fill=false the text takes only the width it needs, and
                            // it ellipsises when the button leaves too little room.
                            Text(
                                "$unreadCount non lette" +
                                    if (filter != AlertFilter.ALL) " (tutte)" else "",
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.labelSmall,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                modifier = Modifier
                                    .weight(1f, fill = false)
                                    .padding(end = 8.dp)
                                    .align(Alignment.CenterVertically),
                            )
                            TextButton(onClick = {
                                scope.launch {
                                    // Marks every alert as read on the server regardless of the
                                    // filter. On success, every id unread in this composition's
                                    // list is flagged locally.
                                    when (val result = AlertsRepository.markAllRead()) {
                                        is ApiResult.Failure -> actionError = result.message
                                        else -> markLocalRead(s.value.filter { !it.is_read }.map { it.id }.toSet())
                                    }
                                }
                            }) {
                                Text(
                                    if (filter != AlertFilter.ALL) "Segna tutte come lette (ignora filtro)"
                                    else "Segna tutte come lette"
                                )
                            }
                        }
                    }
                    // One chip per AlertFilter entry, in declaration order; selecting a chip only
                    // changes the local filter, not the fetched data.
                    LazyRow(
                        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 4.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // Enum names are unique, so they serve as stable item keys.
                        items(AlertFilter.entries.toList(), key = { it.name }) { f ->
                            FilterChip(
                                selected = filter == f,
                                onClick = { filter = f },
                                label = { Text(f.label) },
                                colors = FilterChipDefaults.filterChipColors(
                                    selectedContainerColor = MaterialTheme.colorScheme.primaryContainer,
                                    selectedLabelColor = MaterialTheme.colorScheme.onPrimaryContainer,
                                ),
                            )
                        }
                    }
                    // Reached only when some alerts exist but none match the filter; the chip row
                    // above stays visible so the user can switch back.
                    if (filtered.isEmpty()) {
                        EmptyState(
                            title = "Nessuna notifica",
                            message = "Nessuna notifica corrisponde al filtro selezionato.",
                            icon = Icons.Filled.NotificationsNone,
                        )
                    } else {
                        LazyColumn(
                            contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 16.dp),
                            verticalArrangement = Arrangement.spacedBy(10.dp),
                        ) {
                            // The summary is given the unfiltered list, so its counts do not
                            // change with the chip filter.
                            item { WeeklySummary(all) }
                            // Walking DATE_GROUPS rather than the map fixes section order, and a
                            // section with no items gets no header.
                            DATE_GROUPS.forEach { group ->
                                val groupItems = groups[group]
                                if (!groupItems.isNullOrEmpty()) {
                                    item {
                                        Text(
                                            group,
                                            style = MaterialTheme.typography.labelLarge,
                                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                                            modifier = Modifier.padding(top = 8.dp),
                                        )
                                    }
                                    // Alerts are keyed by id so rows keep their animation state
                                    // when the list is rewritten after a mark-read.
                                    items(groupItems, key = { it.id }) { alert ->
                                        AlertRow(alert, onMarkRead = {
                                            scope.launch {
                                                // Marks a single alert on the server; only on a
                                                // non-failure result is that id flipped locally,
                                                // which stops the row from being clickable.
                                                when (val result = AlertsRepository.markRead(alert.id)) {
                                                    is ApiResult.Failure -> actionError = result.message
                                                    else -> markLocalRead(setOf(alert.id))
                                                }
                                            }
                                        })
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Summarises alerts from the last seven days, counted as 0 to 6 days ago by dateGroupLabel.
 */
@Composable
private fun WeeklySummary(all: List<AlertItem>) {
    // Cached per list instance. The day labels are computed when the list changes, not
    // re-evaluated as the current date moves on.
    val recent = remember(all) {
        all.filter { dateGroupLabel(it.datetime) in setOf("Oggi", "Ieri", "Questa settimana") }
    }
    // With no recent alerts the card is not drawn at all, leaving the LazyColumn item empty.
    if (recent.isEmpty()) return
    val danger = recent.count { it.severity == "danger" }
    val warning = recent.count { it.severity == "warning" }
    // With 5 recent alerts, 2 of them "danger" and none "warning", the text reads "5 notifiche · 2
    // gravi". Zero counts are left out.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        color = MaterialTheme.colorScheme.surface,
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                "Ultimi 7 giorni",
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Text(
                buildString {
                    append("${recent.size} notifiche")
                    if (danger > 0) append(" · $danger gravi")
                    if (warning > 0) append(" · $warning avvisi")
                },
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = FontWeight.Medium,
                modifier = Modifier.padding(top = 2.dp),
            )
        }
    }
}

/**
 * Matches substrings of the type in order and takes the first hit. A type containing both "ssl"
 * and "error" gets the lock icon, and an unmatched type gets the bell.
 */
private fun alertTypeIcon(type: String): ImageVector = when {
    "rank" in type || "position" in type -> Icons.AutoMirrored.Filled.TrendingDown
    "ssl" in type || "cert" in type -> Icons.Filled.Lock
    "5xx" in type || "slow" in type || "server" in type || "error" in type || "down" in type -> Icons.Filled.CloudOff
    "crawler" in type || "indexability" in type -> Icons.Filled.TravelExplore
    "audit" in type || "score" in type || "pages_lost" in type -> Icons.AutoMirrored.Filled.FactCheck
    else -> Icons.Filled.NotificationsNone
}

/**
 * Draws one alert card; read and unread cards differ in background, icon tint, title colour and
 * whether they respond to taps.
 */
@Composable
private fun AlertRow(alert: AlertItem, onMarkRead: () -> Unit) {
    val color = severityColor(alert.severity)
    // Unread cards get a faint tint of the severity colour; the change to the plain surface colour
    // is animated when the alert becomes read.
    val bgColor by animateColorAsState(
        if (alert.is_read) MaterialTheme.colorScheme.surface else color.copy(alpha = 0.06f),
        label = "alert-bg",
    )
    val dotColor by animateColorAsState(
        if (alert.is_read) MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.3f) else color,
        label = "alert-dot",
    )
    // Clicks are enabled only while unread, so onMarkRead cannot be triggered again on a read card
    // from here.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .clickable(enabled = !alert.is_read, onClick = onMarkRead),
        shape = RoundedCornerShape(14.dp),
        color = bgColor,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // The icon circle uses the same dot colour as the icon at 15% alpha, so it also fades
            // to grey once read.
            Box(
                modifier = Modifier
                    .size(32.dp)
                    .clip(CircleShape)
                    .background(dotColor.copy(alpha = 0.15f)),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    alertTypeIcon(alert.type),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = dotColor,
                )
            }
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 12.dp),
            ) {
                // The title is the humanised type rather than the message; it is tinted with the
                // severity colour only while unread.
                Text(
                    alert.type.humanizeAlertType(),
                    style = MaterialTheme.typography.labelMedium,
                    fontWeight = FontWeight.Medium,
                    color = if (alert.is_read) MaterialTheme.colorScheme.onSurfaceVariant else color,
                )
                Text(
                    alert.message,
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier.padding(top = 2.dp),
                )
                // Cards with a null datetime show no date line. Otherwise toShortDate is tried,
                // and the raw string is shown when it returns null.
                alert.datetime?.let {
                    Text(
                        it.toShortDate() ?: it,
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        modifier = Modifier.padding(top = 4.dp),
                    )
                }
            }
        }
    }
}
