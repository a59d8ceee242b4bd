/*
 * Shows one keyword's header (keyword text, last URL, last position) and, below it, its position
 * history fetched from RankTrackerRepository. The header is built from the passed KeywordItem and
 * appears at once. The history area moves from a loading indicator to one of three views: an error
 * with retry, an empty message, or a list of rows. The result sits in remembered state that starts
 * at null and is filled by a LaunchedEffect keyed on the keyword id and a reload counter. Retrying
 * bumps the counter, which restarts the fetch. HistoryRow draws one history point as a rounded
 * card.
 */
package it.obrotro.gtgseo.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import it.obrotro.gtgseo.data.ApiResult
import it.obrotro.gtgseo.data.KeywordHistoryPoint
import it.obrotro.gtgseo.data.KeywordHistoryResult
import it.obrotro.gtgseo.data.KeywordItem
import it.obrotro.gtgseo.data.RankTrackerRepository
import it.obrotro.gtgseo.ui.components.EmptyState
import it.obrotro.gtgseo.ui.components.ErrorState
import it.obrotro.gtgseo.ui.components.LoadingState

/** Dettaglio di una keyword: posizione attuale, URL e storico delle posizioni. */
@Composable
fun KeywordDetailScreen(keyword: KeywordItem) {
    // Null means no answer has arrived yet. It is never set back to null, so on a retry or a
    // keyword id change the earlier Failure or Success stays shown until the new result replaces
    // it.
    var state by remember { mutableStateOf<ApiResult<KeywordHistoryResult>?>(null) }
    // Only its changes matter: incrementing it is the one way the retry button restarts the effect
    // below.
    var reloadKey by remember { mutableStateOf(0) }

    // The effect runs on first composition and again whenever keyword.id or reloadKey changes, and
    // the previous run is cancelled when a key changes.
    LaunchedEffect(keyword.id, reloadKey) { state = RankTrackerRepository.keywordHistory(keyword.id) }

    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(
                    text = keyword.keyword,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                )
                keyword.last_url?.let {
                    Text(
                        text = it,
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
            // A missing last position shows an em dash instead of "#n"; for example, 7 becomes
            // "#7".
            Text(
                text = keyword.last_position?.let { "#$it" } ?: "—",
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(start = 12.dp),
            )
        }

        // Null shows the spinner and Failure shows its message with retry. A Success with an empty
        // history shows the empty state, and any other Success shows the list.
        when (val s = state) {
            null -> LoadingState()
            is ApiResult.Failure -> ErrorState(s.message, onRetry = { reloadKey++ })
            is ApiResult.Success -> {
                if (s.value.history.isEmpty()) {
                    EmptyState(
                        title = "Nessuno storico",
                        message = "Lo storico delle posizioni apparirà dopo i prossimi aggiornamenti.",
                        icon = Icons.Filled.History,
                    )
                } else {
                    LazyColumn(
                        contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 16.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // One HistoryRow per point, in the order the result gives them. No key is
                        // set, so rows are identified by position.
                        items(s.value.history) { point -> HistoryRow(point) }
                    }
                }
            }
        }
    }
}

/**
 * Lays out a history point with the date and optional URL stacked on the left and the position on
 * the right; the left column takes all the remaining width.
 */
@Composable
private fun HistoryRow(point: KeywordHistoryPoint) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        color = MaterialTheme.colorScheme.surface,
    ) {
        Row(Modifier.fillMaxWidth().padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                // The short form of the date is used when toShortDate yields one. Otherwise the
                // raw datetime text is shown, and a null datetime gives an empty line.
                Text(
                    text = point.datetime.toShortDate() ?: point.datetime.orEmpty(),
                    style = MaterialTheme.typography.bodyMedium,
                )
                // The URL line is left out entirely when the point has no URL.
                point.url?.let {
                    Text(
                        text = it,
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
            // The position slot is always present, showing "—" for an unranked point and "#n"
            // otherwise.
            Text(
                text = point.position?.let { "#$it" } ?: "—",
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(start = 12.dp),
            )
        }
    }
}
