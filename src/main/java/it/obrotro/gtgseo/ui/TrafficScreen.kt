/*
 * Shows search and analytics traffic in two tabs, each loading its own list of sites or properties
 * and then a data bundle for the chosen one over a period of 7, 28 or 90 days. Each tab keeps its
 * own selection, period and reload counter in remembered state. Two LaunchedEffect blocks drive
 * the loading: one fetches the list, the other fetches the bundle once something is selected. The
 * small composables at the end draw the period chips, loaders, stat cards and table rows.
 */
package it.obrotro.gtgseo.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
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
import it.obrotro.gtgseo.data.AnalyticsBundle
import it.obrotro.gtgseo.data.ApiResult
import it.obrotro.gtgseo.data.Ga4Property
import it.obrotro.gtgseo.data.GscRow
import it.obrotro.gtgseo.data.SearchConsoleBundle
import it.obrotro.gtgseo.data.TrafficRepository
import it.obrotro.gtgseo.ui.components.EmptyState
import it.obrotro.gtgseo.ui.components.ErrorState
import it.obrotro.gtgseo.ui.components.LoadingState

/** Periodi supportati (giorni) mostrati nel selettore. */
private val RANGES = listOf(7, 28, 90)

/** Schermata traffico: 2 tab indipendenti (Search Console / Analytics), ognuno col proprio range e la
 *  propria scoperta proprieta'. */
@Composable
fun TrafficScreen(onClose: () -> Unit) {
    // Only the active tab is composed, so switching tabs drops the other tab's remembered state,
    // and returning to it fetches its list and data again.
    var tab by remember { mutableStateOf(TrafficTab.SEARCH_CONSOLE) }

    // System back closes the screen the same way as the close button, for as long as this
    // composable is in the composition.
    BackHandler(onBack = onClose)

    Column(Modifier.fillMaxSize()) {
        Row(
            Modifier.fillMaxWidth().padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("Traffico", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
            IconButton(onClick = onClose) { Icon(Icons.Filled.Close, contentDescription = "Chiudi") }
        }

        // Using the ordinal as the index works because the loop below adds one Tab per entry in
        // declaration order.
        ScrollableTabRow(selectedTabIndex = tab.ordinal, edgePadding = 16.dp) {
            TrafficTab.entries.forEach { t ->
                Tab(
                    selected = tab == t,
                    onClick = { tab = t },
                    text = { Text(t.label) },
                )
            }
        }

        when (tab) {
            TrafficTab.SEARCH_CONSOLE -> SearchConsoleTab()
            TrafficTab.ANALYTICS -> AnalyticsTab()
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun SearchConsoleTab() {
    // A null value means the site list has not arrived yet and shows the full-screen loader. A
    // Success holds the list, which may be empty.
    var sites by remember { mutableStateOf<ApiResult<List<String>>?>(null) }
    var selectedSite by remember { mutableStateOf<String?>(null) }
    // 28 is one of the RANGES values, so one period chip starts out selected.
    var range by remember { mutableStateOf(28) }
    var bundle by remember { mutableStateOf<ApiResult<SearchConsoleBundle>?>(null) }
    // Incrementing this counter restarts both effects below, refetching the site list and, if a
    // site is selected, its bundle.
    var reloadKey by remember { mutableStateOf(0) }

    // Keyed only on reloadKey, this runs once on first composition and again on each retry.
    LaunchedEffect(reloadKey) {
        val r = TrafficRepository.gscSites()
        sites = r
        // Con un solo sito disponibile lo si seleziona subito.
        if (r is ApiResult.Success && r.value.size == 1) selectedSite = r.value.first()
    }
    // Any change to site, period or reloadKey cancels the running call and starts a new one. The
    // bundle is not cleared first, so the previous result stays visible until the new one arrives.
    LaunchedEffect(selectedSite, range, reloadKey) {
        // With no site selected nothing is fetched, and bundle stays null.
        val site = selectedSite ?: return@LaunchedEffect
        bundle = TrafficRepository.searchConsole(site, range)
    }

    when (val s = sites) {
        null -> LoadingState()
        is ApiResult.Failure -> ErrorState(s.message, { sites = null; reloadKey++ })
        is ApiResult.Success -> {
            val siteList = s.value
            if (siteList.isEmpty()) {
                EmptyState(
                    "Nessun sito Search Console",
                    "Verifica un sito in Google Search Console per vederne qui i dati di traffico.",
                    icon = Icons.Filled.Search,
                )
            } else {
                LazyColumn(
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Chips only appear when there is a real choice. With exactly one site it was
                    // already selected by the first effect.
                    if (siteList.size > 1) {
                        item {
                            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                items(siteList) { site ->
                                    FilterChip(
                                        selected = selectedSite == site,
                                        onClick = { selectedSite = site },
                                        label = { Text(site) },
                                    )
                                }
                            }
                        }
                    }
                    item { RangeSelector(range, onChange = { range = it }) }
                    // The bundle state decides which items follow the period selector inside the
                    // same lazy list.
                    when (val b = bundle) {
                        // A null bundle means either no site has been chosen yet, for example on
                        // first display with two sites, or the first request for the chosen site
                        // is still running.
                        null -> item { if (selectedSite == null) Text("Scegli un sito per vederne i dati.") else InlineLoading() }
                        is ApiResult.Failure -> item { ErrorState(b.message, { reloadKey++ }) }
                        is ApiResult.Success -> {
                            val data = b.value
                            item {
                                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                    // Totals are shown through toString with no further
                                    // formatting, so no grouping separators are added.
                                    StatCard("Click", data.totals.clicks.toString(), Modifier.weight(1f))
                                    StatCard("Impressioni", data.totals.impressions.toString(), Modifier.weight(1f))
                                }
                            }
                            // Each header is shown only with its list, so an empty result shows
                            // just the total cards.
                            if (data.queries.isNotEmpty()) {
                                item { Text("Top query", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall) }
                                // All rows go into one lazy item as a plain Column, so each list
                                // is laid out in full at once.
                                item { Column { data.queries.forEach { GscRowItem(it) } } }
                            }
                            if (data.pages.isNotEmpty()) {
                                item { Text("Top pagine", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall) }
                                item { Column { data.pages.forEach { GscRowItem(it) } } }
                            }
                        }
                    }
                }
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun AnalyticsTab() {
    // Same pattern as the search tab: null means loading, and Success may hold an empty list.
    var props by remember { mutableStateOf<ApiResult<List<Ga4Property>>?>(null) }
    var selectedProperty by remember { mutableStateOf<Ga4Property?>(null) }
    var range by remember { mutableStateOf(28) }
    var bundle by remember { mutableStateOf<ApiResult<AnalyticsBundle>?>(null) }
    var reloadKey by remember { mutableStateOf(0) }

    LaunchedEffect(reloadKey) {
        val r = TrafficRepository.ga4Properties()
        props = r
        // Con una sola proprieta' disponibile la si seleziona subito.
        if (r is ApiResult.Success && r.value.size == 1) selectedProperty = r.value.first()
    }
    // The property's property field is passed to the repository, and the same field is used as the
    // chip label.
    LaunchedEffect(selectedProperty, range, reloadKey) {
        val p = selectedProperty ?: return@LaunchedEffect
        bundle = TrafficRepository.analytics(p.property, range)
    }

    when (val s = props) {
        null -> LoadingState()
        is ApiResult.Failure -> ErrorState(s.message, { props = null; reloadKey++ })
        is ApiResult.Success -> {
            val list = s.value
            if (list.isEmpty()) {
                EmptyState(
                    "Nessuna proprietà Analytics",
                    "Collega una proprietà Google Analytics 4 per vederne qui i dati di traffico.",
                    icon = Icons.Filled.BarChart,
                )
            } else {
                LazyColumn(
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    if (list.size > 1) {
                        item {
                            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                items(list) { p ->
                                    FilterChip(
                                        selected = selectedProperty == p,
                                        onClick = { selectedProperty = p },
                                        label = { Text(p.property) },
                                    )
                                }
                            }
                        }
                    }
                    item { RangeSelector(range, onChange = { range = it }) }
                    when (val b = bundle) {
                        // Prompts for a choice when nothing is selected, and otherwise shows the
                        // loader until the first bundle for the selection arrives.
                        null -> item { if (selectedProperty == null) Text("Scegli una proprietà per vederne i dati.") else InlineLoading() }
                        is ApiResult.Failure -> item { ErrorState(b.message, { reloadKey++ }) }
                        is ApiResult.Success -> {
                            val data = b.value
                            item {
                                // The four totals are laid out as two rows of two equal-width
                                // cards.
                                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                    StatCard("Sessioni", data.totals.sessions.toString(), Modifier.weight(1f))
                                    StatCard("Utenti", data.totals.active_users.toString(), Modifier.weight(1f))
                                }
                            }
                            item {
                                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                    StatCard("Visualizzazioni", data.totals.page_views.toString(), Modifier.weight(1f))
                                    StatCard("Nuovi utenti", data.totals.new_users.toString(), Modifier.weight(1f))
                                }
                            }
                            if (data.top_pages.isNotEmpty()) {
                                item { Text("Top pagine", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall) }
                                item {
                                    Column {
                                        data.top_pages.forEach { page ->
                                            Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                                                // The page text takes the remaining width and is cut
                                                // to one line, so the view count on the right always
                                                // keeps its space.
                                                Text(page.page, style = MaterialTheme.typography.bodySmall, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f).padding(end = 8.dp))
                                                Text("${page.views}", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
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
    }
}

/** Selettore periodo (chip 7/28/90 giorni). */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun RangeSelector(range: Int, onChange: (Int) -> Unit) {
    // This horizontal padding adds to the LazyColumn's own 16dp, so the period chips sit further
    // in than the site or property chips.
    LazyRow(
        contentPadding = PaddingValues(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Each period value is its own key, which works because the values in RANGES are distinct.
        items(RANGES, key = { it }) { days ->
            FilterChip(
                selected = range == days,
                onClick = { onChange(days) },
                label = { Text("$days giorni") },
            )
        }
    }
}

/** Indicatore di caricamento compatto per le sezioni interne della tab. */
@Composable
private fun InlineLoading() {
    // The fixed 120dp height keeps room for the data while the spinner is shown inside the list.
    Row(
        Modifier.fillMaxWidth().height(120.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center,
    ) { CircularProgressIndicator() }
}

/** Card riepilogo numerico compatta (valore sopra, etichetta sotto) per le griglie di statistiche. */
@Composable
private fun StatCard(label: String, value: String, modifier: Modifier = Modifier) {
    // The size comes from the caller's modifier, which at every call site here is a weight(1f)
    // that splits the row evenly.
    Surface(modifier = modifier, shape = RoundedCornerShape(12.dp), color = MaterialTheme.colorScheme.surface) {
        Column(Modifier.padding(12.dp)) {
            Text(value, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.primary)
            Text(label, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

/** Riga di una tabella query/pagine: chiave su una riga (troncata) + clic/impression. */
@Composable
private fun GscRowItem(row: GscRow) {
    Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.SpaceBetween) {
        // Only the first key of the row is shown. A row with no keys shows a dash instead of an
        // empty line.
        Text(row.keys.firstOrNull() ?: "—", style = MaterialTheme.typography.bodySmall, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f).padding(end = 8.dp))
        // Clicks and impressions are joined into one short label on the right, for example "12
        // click · 340 impr.".
        Text("${row.clicks} click · ${row.impressions} impr.", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}
