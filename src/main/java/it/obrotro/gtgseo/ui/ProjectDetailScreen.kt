/*
 * Shows one Rank Tracker project in a single LazyColumn: name and domain, an actions block, an
 * optional keyword research panel, statistics cards, filter chips and the project's keywords. The
 * detail comes from RankTrackerRepository through a LaunchedEffect keyed on the project id and a
 * reload counter. The refresh action, the retry button and a successful add of researched keywords
 * all bump that counter, so the detail is fetched again. Keyword research keeps its own result,
 * busy flag and a shared list of selected ideas, which the add button sends to the project. The
 * chip filter is applied in memory through KeywordFilter.matches, and a tap on a keyword row is
 * passed to onOpenKeyword.
 */
package it.obrotro.gtgseo.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

import it.obrotro.gtgseo.data.ApiResult
import it.obrotro.gtgseo.data.KeywordIdea
import it.obrotro.gtgseo.data.KeywordItem
import it.obrotro.gtgseo.data.KeywordResearchResult
import it.obrotro.gtgseo.data.ProjectDetail
import it.obrotro.gtgseo.data.ProjectMovement
import it.obrotro.gtgseo.data.ProjectStats
import it.obrotro.gtgseo.data.ProjectSummary
import it.obrotro.gtgseo.data.RankTrackerRepository
import it.obrotro.gtgseo.ui.components.ErrorState
import it.obrotro.gtgseo.ui.components.LoadingState

/** Fasce di posizione dei chip: TOP20 comprende la top 10, come dice la sua etichetta. */
internal fun KeywordFilter.matches(k: KeywordItem): Boolean {
    val pos = k.last_position
    // Position 7 matches ALL, TOP10 and TOP20; 25 matches ALL and BEYOND; null matches ALL and
    // NOT_RANKED. A position of 0 or below matches only ALL, since every band starts at 1 or lies
    // above 20.
    return when (this) {
        KeywordFilter.ALL -> true
        KeywordFilter.TOP10 -> pos != null && pos in 1..10
        KeywordFilter.TOP20 -> pos != null && pos in 1..20
        KeywordFilter.BEYOND -> pos != null && pos > 20
        KeywordFilter.NOT_RANKED -> pos == null
    }
}

/**
 * Dettaglio di un progetto Rank Tracker: azioni (ricerca keyword, condivisione, aggiornamento),
 * statistiche, keyword filtrate per fascia di posizione e keyword research.
 */
@Composable
fun ProjectDetailScreen(project: ProjectSummary, onOpenKeyword: (KeywordItem) -> Unit) {
    // Null only before the first answer; after that, each reload overwrites it in place.
    var state by remember { mutableStateOf<ApiResult<ProjectDetail>?>(null) }
    var reloadKey by remember { mutableStateOf(0) }
    // Held apart from the detail, so it survives reloads, and changing it only refilters the
    // cached list without a network call.
    var filter by remember { mutableStateOf(KeywordFilter.ALL) }
    // refreshMessage holds either the count of refreshed keywords or the failure text, and
    // refreshFailed says which of the two it is. Both, with refreshing, are passed to
    // ProjectDetailItemContent.
    var refreshMessage by remember { mutableStateOf<String?>(null) }
    var refreshing by remember { mutableStateOf(false) }
    var refreshFailed by remember { mutableStateOf(false) }
    // Only ever set to true, by the search action, so the research panel stays open once opened.
    var showResearch by remember { mutableStateOf(false) }
    var seed by remember { mutableStateOf("") }
    var searching by remember { mutableStateOf(false) }
    var research by remember { mutableStateOf<ApiResult<KeywordResearchResult>?>(null) }
    // Kept apart from the research result, so selections persist across new searches and are
    // cleared only after a successful add.
    val selected = remember { mutableStateListOf<String>() }
    var adding by remember { mutableStateOf(false) }
    var addMessage by remember { mutableStateOf<String?>(null) }
    // Coroutines launched from button taps run in this scope and are cancelled when the screen
    // leaves composition.
    val scope = rememberCoroutineScope()

    // Bumping reloadKey reloads the detail; the previous result stays on screen meanwhile.
    LaunchedEffect(project.id, reloadKey) { state = RankTrackerRepository.detail(project.id) }

    // refreshing is set before the coroutine starts, so the busy state shows at once. On success
    // the message reports the count (12 gives "12 keyword aggiornate") and reloadKey is bumped to
    // fetch the new positions. On failure the current detail stays as it was.
    val onRefreshNow: () -> Unit = {
        refreshing = true
        scope.launch {
            when (val r = RankTrackerRepository.refresh(project.id)) {
                is ApiResult.Success -> {
                    refreshMessage = "${r.value.refreshed} keyword aggiornate"
                    refreshFailed = false
                    reloadKey++
                }
                is ApiResult.Failure -> {
                    refreshMessage = r.message
                    refreshFailed = true
                }
            }
            // Cleared after either branch, so the refresh action becomes usable again.
            refreshing = false
        }
    }

    // Same three outcomes as the other screens. The error's retry bumps reloadKey, and the Success
    // branch builds the whole scrolling page.
    when (val s = state) {
        null -> LoadingState()
        is ApiResult.Failure -> ErrorState(s.message, onRetry = { reloadKey++ })
        is ApiResult.Success -> {
            val detail = s.value
            val stats = detail.stats
            // Recomputed only when the detail or the filter changes (keys are compared by equals);
            // for example, TOP10 keeps only keywords whose last position is 1 to 10.
            val keywords = remember(detail, filter) { detail.keywords.filter { filter.matches(it) } }
            LazyColumn(
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                item {
                    Column {
                        Text(
                            text = detail.name,
                            style = MaterialTheme.typography.titleMedium,
                            fontWeight = FontWeight.Bold,
                        )
                        Text(
                            text = detail.domain,
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
                item {
                    // The actions block gets the refresh state and callbacks; its search callback
                    // only opens the research panel below.
                    with(
                        ProjectDetailItemContent(
                            refreshMessage,
                            onSearchKeywords = { showResearch = true },
                            onRefreshNow = onRefreshNow,
                            refreshing = refreshing,
                            refreshFailed = refreshFailed,
                            detail = detail,
                            stats = stats,
                        )
                    ) { Content() }
                }

                if (showResearch) {
                    item {
                        Column {
                            Text(
                                "Keyword research",
                                style = MaterialTheme.typography.labelLarge,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                OutlinedTextField(
                                    value = seed,
                                    onValueChange = { seed = it },
                                    label = { Text("Keyword di partenza") },
                                    singleLine = true,
                                    modifier = Modifier.weight(1f),
                                )
                                // Enabled only for a non-blank seed with no search in flight. The
                                // seed is trimmed before the request, and the previous result
                                // stays visible until the new one replaces it.
                                Button(
                                    onClick = {
                                        searching = true
                                        scope.launch {
                                            research = RankTrackerRepository.keywordResearch(seed.trim())
                                            searching = false
                                        }
                                    },
                                    enabled = seed.isNotBlank() && !searching,
                                    modifier = Modifier.padding(start = 8.dp),
                                ) { Text("Cerca") }
                            }
                        }
                    }
                    // The progress bar is its own lazy item, shown only while a search is running.
                    if (searching) {
                        item { LinearProgressIndicator(modifier = Modifier.fillMaxWidth()) }
                    }
                    when (val r = research) {
                        // No search has completed yet, so nothing is added.
                        null -> {}
                        is ApiResult.Failure -> item {
                            Text(r.message, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                        }
                        is ApiResult.Success -> {
                            // The seed idea comes first without a heading, followed by three
                            // labelled groups. ideaSection drops any empty group together with its
                            // heading, and every group toggles the same selected list.
                            ideaSection(null, listOf(r.value.seed), selected)
                            ideaSection("Correlate", r.value.related, selected)
                            ideaSection("Domande", r.value.questions, selected)
                            ideaSection("Suggerimenti", r.value.suggestions, selected)
                            item {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    // An empty string keeps the message slot in place, so the
                                    // button stays at the right end.
                                    Text(
                                        addMessage ?: "",
                                        style = MaterialTheme.typography.labelSmall,
                                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                                        modifier = Modifier.weight(1f),
                                    )
                                    // Enabled only with at least one selection and no add in
                                    // flight; adding is set before launch and handed to
                                    // addKeywordsToProject through setAdding. On success the
                                    // message reads, for example, "Aggiunte 3, già presenti 1",
                                    // the selection is cleared and reloadKey is bumped so the new
                                    // keywords appear below. Errors go to the same message line.
                                    Button(
                                        onClick = {
                                            adding = true
                                            scope.launch {
                                                addKeywordsToProject(
                                                    project.id,
                                                    selected,
                                                    onResult = { res ->
                                                        addMessage = "Aggiunte ${res.added}, già presenti ${res.skipped}"
                                                        selected.clear()
                                                        reloadKey++
                                                    },
                                                    setError = { addMessage = it },
                                                    setAdding = { adding = it },
                                                )
                                            }
                                        },
                                        enabled = selected.size > 0 && !adding,
                                    ) { Text("Aggiungi (${selected.size})") }
                                }
                            }
                        }
                    }
                }

                // All stats cards are skipped when stats is null. The movement and timeline cards
                // appear only when their list or map has entries.
                if (stats != null) {
                    item { StatsCard(stats) }
                    if (stats.gained.isNotEmpty()) item { MovementCard("In salita", stats.gained) }
                    if (stats.lost.isNotEmpty()) item { MovementCard("In discesa", stats.lost) }
                    if (stats.timeline.isNotEmpty()) item { TimelineCard(stats.timeline) }
                }

                item {
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // One chip per KeywordFilter entry, keyed by its name; tapping one sets
                        // filter, which recomputes the remembered keyword list above.
                        items(KeywordFilter.entries.toList(), key = { it.name }) { f ->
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
                }
                // The notice is an extra item, and the items call below then adds nothing.
                if (keywords.isEmpty()) {
                    item {
                        Text(
                            "Nessuna keyword corrisponde al filtro selezionato.",
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
                // Rows are keyed by keyword id, which must be unique within the list because
                // LazyColumn rejects duplicate keys.
                items(keywords, key = { it.id }) { k ->
                    KeywordRow(k, onClick = { onOpenKeyword(k) })
                }
            }
        }
    }
}

/** Una sezione di idee della keyword research, con l'etichetta se presente. */
private fun LazyListScope.ideaSection(title: String?, list: List<KeywordIdea>, selected: SnapshotStateList<String>) {
    // An empty list adds no items, not even its heading.
    if (list.isEmpty()) return
    if (title != null) {
        item {
            Text(
                title,
                style = MaterialTheme.typography.labelLarge,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(top = 8.dp),
            )
        }
    }
    // One lazy item per idea, so a long section is composed only as it scrolls into view. Each
    // item receives the whole list, the shared selection and its own index.
    items(list.size) { index -> with(KeywordItemContent(list, selected)) { invoke(index) } }
}

/** Riga di un'idea keyword: casella di scelta, keyword e volume, difficoltà, CPC e intento. */
@Composable
internal fun KeywordIdeaRow(idea: KeywordIdea, selected: Boolean, onToggle: () -> Unit) {
    // The row and the checkbox both call onToggle, so a tap anywhere flips the selection. clip
    // comes before clickable so the ripple follows the rounded corners.
    Row(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).clickable(onClick = onToggle),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Checkbox(checked = selected, onCheckedChange = { onToggle() })
        Column(Modifier.weight(1f).padding(start = 4.dp)) {
            Text(idea.keyword, style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.Medium)
            // Only present metrics are joined, and a blank intent is dropped. For example, volume
            // 1200, no difficulty, CPC 0.5 and intent "" give "Vol. 1200 · CPC €0.50", using the
            // default locale's decimal separator.
            val parts = listOfNotNull(
                idea.search_volume?.let { "Vol. $it" },
                idea.difficulty?.let { "KD $it" },
                idea.cpc?.let { "CPC €" + "%.2f".format(it) },
                idea.intent?.takeIf { it.isNotBlank() },
            )
            // When every metric is missing, the second line is left out rather than shown empty.
            if (parts.isNotEmpty()) {
                Text(
                    parts.joinToString(" · "),
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}

/**
 * Shared rounded card for the stats, movement and timeline blocks. Its content is stacked top to
 * bottom inside 14 dp padding.
 */
@Composable
private fun StatBlock(content: @Composable () -> Unit) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        color = MaterialTheme.colorScheme.surface,
    ) {
        Column(Modifier.fillMaxWidth().padding(14.dp)) { content() }
    }
}

@Composable
private fun StatLine(label: String, value: String) {
    // The label takes all remaining width, which pushes the value to the right edge.
    Row(Modifier.fillMaxWidth().padding(vertical = 2.dp)) {
        Text(
            label,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.weight(1f),
        )
        Text(value, style = MaterialTheme.typography.bodySmall, fontWeight = FontWeight.Medium)
    }
}

@Composable
private fun StatsCard(stats: ProjectStats) {
    StatBlock {
        StatLine("Monitorate", stats.tracked.toString())
        StatLine("Posizionate", stats.ranking.toString())
        // A null average shows "—"; otherwise it has one decimal, so 12.34 becomes "12.3".
        StatLine("Posizione media", stats.avg_position?.let { "%.1f".format(it) } ?: "—")
        // Bucket counts are shown as received; they are not summed or checked against tracked.
        StatLine("Top 3", stats.buckets.top3.toString())
        StatLine("Top 10", stats.buckets.top10.toString())
        StatLine("Top 20", stats.buckets.top20.toString())
        StatLine("Top 50", stats.buckets.top50.toString())
        StatLine("Top 100", stats.buckets.top100.toString())
        StatLine("Senza posizione", stats.buckets.none.toString())
    }
}

@Composable
private fun MovementCard(title: String, movements: List<ProjectMovement>) {
    StatBlock {
        Text(title, style = MaterialTheme.typography.labelLarge, fontWeight = FontWeight.Bold)
        // From 12 to 8 with delta 4 gives "#12 → #8 (+4)". A delta of -3 gives " (-3)" because the
        // minus is already in the number, and zero gives " (0)". A null delta adds nothing, and a
        // missing from or to shows "—".
        movements.forEach { m ->
            val from = m.from?.let { "#$it" } ?: "—"
            val to = m.to?.let { "#$it" } ?: "—"
            val delta = m.delta?.let { if (it > 0) " (+$it)" else " ($it)" } ?: ""
            StatLine(m.keyword, "$from → $to$delta")
        }
    }
}

@Composable
private fun TimelineCard(timeline: Map<String, Double>) {
    StatBlock {
        Text("Andamento", style = MaterialTheme.typography.labelLarge, fontWeight = FontWeight.Bold)
        // Entries are sorted with KeywordEntryKeyComparator rather than listed in map order. A key
        // that toShortDate cannot shorten is shown as stored, and each average has one decimal.
        timeline.entries.sortedWith(KeywordEntryKeyComparator<Double>()).forEach { (date, avg) ->
            StatLine(date.toShortDate() ?: date, "%.1f".format(avg))
        }
    }
}

@Composable
private fun KeywordRow(k: KeywordItem, onClick: () -> Unit) {
    // clip before clickable bounds the ripple to the same rounded shape that Surface draws.
    Surface(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).clickable(onClick = onClick),
        shape = RoundedCornerShape(14.dp),
        color = MaterialTheme.colorScheme.surface,
    ) {
        Row(Modifier.fillMaxWidth().padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(
                    k.keyword,
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                k.last_url?.let {
                    Text(
                        it,
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
            // Shows "—" for an unranked keyword and "#n" otherwise.
            Text(
                k.last_position?.let { "#$it" } ?: "—",
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(start = 12.dp),
            )
        }
    }
}
