/*
 * Builds a full-screen Compose search over monitored sites, Rank Tracker projects and alerts. All
 * three are fetched once and then filtered in memory as the user types. The three lists, the query
 * and a loading flag live in remembered state. A single LaunchedEffect fills the lists, and
 * remembered filters derive the matching subsets from the query. A when block then picks between a
 * prompt, a spinner, a no-match message and a sectioned LazyColumn, and SearchResultRow supplies a
 * shared clickable row with an icon, a title and a subtitle.
 */
package it.obrotro.gtgseo.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import it.obrotro.gtgseo.data.AlertItem
import it.obrotro.gtgseo.data.AlertsRepository
import it.obrotro.gtgseo.data.ApiResult
import it.obrotro.gtgseo.data.ProjectSummary
import it.obrotro.gtgseo.data.RankTrackerRepository
import it.obrotro.gtgseo.data.WebsiteSummary
import it.obrotro.gtgseo.data.WebsitesRepository
import it.obrotro.gtgseo.ui.components.EmptyState
import it.obrotro.gtgseo.ui.components.LoadingState
import java.util.Locale

/**
 * GlobalSearchScreen — schermata di ricerca globale.
 *
 * Carica i dati da WebsitesRepository (siti), RankTrackerRepository (progetti keyword)
 * e AlertsRepository (notifiche) e li filtra localmente per la query digitata.
 * Se la query è vuota mostra un messaggio segnaposto.
 */
@Composable
fun GlobalSearchScreen(
    onOpenWebsite: (WebsiteSummary) -> Unit,
    onOpenProject: (ProjectSummary) -> Unit,
    onOpenNotifiche: () -> Unit,
    onClose: () -> Unit,
) {
    // State is held with remember, so it lasts across recompositions but starts over, with an
    // empty query and loading true, whenever the screen re-enters composition.
    var query by remember { mutableStateOf("") }
    var websites by remember { mutableStateOf<List<WebsiteSummary>>(emptyList()) }
    var projects by remember { mutableStateOf<List<ProjectSummary>>(emptyList()) }
    var alerts by remember { mutableStateOf<List<AlertItem>>(emptyList()) }
    var loading by remember { mutableStateOf(true) }

    // Hardware back closes the search through the same callback as the close button, instead of
    // falling through to the enclosing navigation.
    BackHandler { onClose() }

    // The Unit key runs this block once per entry into composition. The three calls run one after
    // another, each waiting for the previous one. Any non-success result is dropped and leaves
    // that list empty, which later shows up only as fewer matches.
    LaunchedEffect(Unit) {
        when (val r = WebsitesRepository.list()) {
            is ApiResult.Success -> websites = r.value
            else -> Unit
        }
        when (val r = RankTrackerRepository.list()) {
            is ApiResult.Success -> projects = r.value
            else -> Unit
        }
        when (val r = AlertsRepository.list(false)) {
            is ApiResult.Success -> alerts = r.value
            else -> Unit
        }
        // Set only after all three calls return, so the spinner covers the whole sequence rather
        // than just the first response.
        loading = false
    }

    // Keyed on both the list and the query, so the filter reruns when data arrives or the text
    // changes, and not on unrelated recompositions. Matching is a case-insensitive substring test:
    // the query "shop" matches the host "MyShop.it".
    val filteredWebsites = remember(websites, query) {
        if (query.isBlank()) emptyList()
        else websites.filter { it.host.contains(query, ignoreCase = true) }
    }
    // A project matches if either its name or its domain contains the query.
    val filteredProjects = remember(projects, query) {
        if (query.isBlank()) emptyList()
        else projects.filter {
            it.name.contains(query, ignoreCase = true) || it.domain.contains(query, ignoreCase = true)
        }
    }
    // An alert matches on its message or its type, using the same case-insensitive test.
    val filteredAlerts = remember(alerts, query) {
        if (query.isBlank()) emptyList()
        else alerts.filter {
            it.message.contains(query, ignoreCase = true) || it.type.contains(query, ignoreCase = true)
        }
    }
    val hasResults = filteredWebsites.isNotEmpty() || filteredProjects.isNotEmpty() || filteredAlerts.isNotEmpty()
    // Uses isBlank, like the filters, so a query of only spaces counts as empty and shows the
    // prompt rather than "no results".
    val isQueryEmpty = query.isBlank()

    Column(modifier = Modifier.fillMaxSize()) {
        // Barra di ricerca con pulsante di chiusura
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            OutlinedTextField(
                value = query,
                onValueChange = { query = it },
                modifier = Modifier.weight(1f),
                placeholder = { Text("Cerca…") },
                leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null) },
                singleLine = true,
            )
            IconButton(onClick = onClose) {
                Icon(Icons.Filled.Close, contentDescription = "Chiudi")
            }
        }

        // Contenuto
        when {
            // The order of branches matters. The empty-query check comes before loading, so while
            // data loads with no query the prompt stays visible and only its message changes; the
            // spinner appears only once the user has typed.
            isQueryEmpty -> {
                EmptyState(
                    title = "Cerca ovunque",
                    message = if (loading) "Caricamento in corso…" else "Digita per cercare tra siti monitorati, progetti Rank Tracker e notifiche.",
                    icon = Icons.Filled.Search,
                )
            }
            loading -> {
                LoadingState()
            }
            // Reached only after loading ends, so a query typed during loading never shows the
            // no-result message early.
            !hasResults -> {
                EmptyState(
                    title = "Nessun risultato",
                    message = "Nessun sito, progetto o notifica corrisponde a \"$query\".",
                    icon = Icons.Filled.Search,
                )
            }
            else -> {
                LazyColumn(
                    contentPadding = PaddingValues(16.dp, 8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Sections always appear in the order sites, projects, alerts, and a heading
                    // is emitted only when its section has at least one match.
                    if (filteredWebsites.isNotEmpty()) {
                        item { SearchSectionLabel("Siti monitorati") }
                        // Keys must be unique across all three sections, not just within this one,
                        // because LazyColumn throws on a repeated key. The "site-", "project-" and
                        // "alert-" prefixes keep a site and a project with equal ids apart. The
                        // click navigates first and then closes the search.
                        items(filteredWebsites.size, key = { WebsiteKey(filteredWebsites[it]) }) { index ->
                            WebsiteItemContent(filteredWebsites, onOpenWebsite, onClose).invoke(this, index)
                        }
                    }
                    if (filteredProjects.isNotEmpty()) {
                        item { SearchSectionLabel("Progetti Rank Tracker") }
                        // The items lambdas receive an index into the filtered list, so the key
                        // and the content both read from the same filteredProjects snapshot.
                        items(filteredProjects.size, key = { ProjectKey(filteredProjects[it]) }) { index ->
                            GlobalSearchProjectItem(filteredProjects, onOpenProject, onClose).invoke(this, index)
                        }
                    }
                    if (filteredAlerts.isNotEmpty()) {
                        item { SearchSectionLabel("Notifiche") }
                        // Alert rows pass no item to onOpenNotifiche, so a click opens the
                        // notifications screen as a whole.
                        items(filteredAlerts.size, key = { AlertKey(filteredAlerts[it]) }) { index ->
                            AlertItemContent(filteredAlerts, onOpenNotifiche, onClose).invoke(this, index)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Locale.ROOT keeps the upper-casing independent of the device language, so a heading renders the
 * same letters under any locale.
 */
@Composable
private fun SearchSectionLabel(text: String) { Text(text = text.uppercase(Locale.ROOT), modifier = Modifier.padding(top = 8.dp, bottom = 2.dp), color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelMedium) }

/**
 * Shared row layout for a single search result. It is internal, so other files in the same module
 * can use it.
 */
@Composable
internal fun SearchResultRow(
    icon: ImageVector,
    title: String,
    subtitle: String,
    onClick: () -> Unit,
) {
    // clip comes before clickable so the press ripple is cut to the same 12dp rounded corners that
    // the Surface shape draws.
    Surface(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surface,
    ) {
        Row(modifier = Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // The icon is decorative and has no content description; the title text carries the
            // meaning for accessibility.
            Icon(icon, null, modifier = Modifier.padding(end = 12.dp), tint = MaterialTheme.colorScheme.primary)
            Column {
                // The title is cut to one line with an ellipsis, so a long host or project name
                // never wraps and grows the row.
                Text(title, maxLines = 1, overflow = TextOverflow.Ellipsis, fontWeight = FontWeight.Medium, style = MaterialTheme.typography.bodyMedium)
                // Always drawn, even when the subtitle is empty, so every row keeps the same
                // two-line height.
                Text(subtitle, maxLines = 1, overflow = TextOverflow.Ellipsis, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
            }
        }
    }
}
