/*
 * Lists the technical spider scans for one host and, once a scan is tapped, the pages of that
 * scan. SpiderScreen holds the only navigation state, the selected scan. When it is null the body
 * shows ScanListTab; otherwise it shows PagesTab. Each tab fetches through SpiderRepository inside
 * a LaunchedEffect and keeps the ApiResult in local state, with null meaning still loading. A tab
 * retries by incrementing a reload counter that its effect is keyed on. ScanRow and PageRow only
 * render one item each.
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
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Language
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import it.obrotro.gtgseo.data.ApiResult
import it.obrotro.gtgseo.data.SpiderPage
import it.obrotro.gtgseo.data.SpiderPagesResult
import it.obrotro.gtgseo.data.SpiderRepository
import it.obrotro.gtgseo.data.SpiderScan
import it.obrotro.gtgseo.ui.components.EmptyState
import it.obrotro.gtgseo.ui.components.ErrorState
import it.obrotro.gtgseo.ui.components.LoadingState

/**
 * Schermata spider: elenco scansioni di un sito e, su tap, le pagine scansionate con
 * status code, score interno e issue tecniche.
 */
@Composable
fun SpiderScreen(host: String, onClose: () -> Unit) {
    var selectedScan by remember { mutableStateOf<SpiderScan?>(null) }
    // Back works in two steps: with a scan open it returns to the list, and on the list it calls
    // onClose. The system back gesture and the close icon share this lambda, so both behave the
    // same way.
    val goBack: () -> Unit = { if (selectedScan != null) selectedScan = null else onClose() }
    // The handler is always enabled, so while this screen is composed system back never falls
    // through to an outer handler.
    BackHandler(onBack = goBack)

    Column(Modifier.fillMaxSize()) {
        Row(
            Modifier.fillMaxWidth().padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The title follows the same selectedScan switch as the body below.
            Text(
                text = if (selectedScan != null) "Pagine scansionate" else "Scansioni tecniche",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.weight(1f),
            )
            IconButton(onClick = goBack) { Icon(Icons.Filled.Close, "Chiudi") }
        }

        // The delegated var is copied into a local val so the null check can smart-cast it; a
        // property delegated with by cannot be smart-cast.
        val scan = selectedScan
        if (scan == null) {
            // Opening a scan removes ScanListTab from composition and discards its remembered
            // state. Going back therefore shows the loading state and fetches the scan list again.
            ScanListTab(host = host, onOpenScan = { selectedScan = it })
        } else {
            PagesTab(scan = scan)
        }
    }
}

/** Confronto host: ignora spazi, schema, "www.", trailing slash e maiuscole. */
private fun normalizeHost(raw: String): String =
    raw.trim()
        .lowercase()
        .removePrefix("https://")
        .removePrefix("http://")
        .removePrefix("www.")
        .removeSuffix("/")

// ---- Tab elenco scansioni ----

@Composable
private fun ScanListTab(host: String, onOpenScan: (SpiderScan) -> Unit) {
    // The state has three cases: null while loading, Failure showing an error with retry, and
    // Success with the full list of scans for every host.
    var state by remember { mutableStateOf<ApiResult<List<SpiderScan>>?>(null) }
    var reloadKey by remember { mutableStateOf(0) }

    // The effect is keyed only on reloadKey, so it runs on entry and once per retry. State is not
    // reset to null before a retry, so the old Failure stays on screen until the new result is
    // assigned.
    LaunchedEffect(reloadKey) { state = SpiderRepository.scans() }

    when (val s = state) {
        null -> LoadingState()
        is ApiResult.Failure -> ErrorState(s.message, { reloadKey++ })
        is ApiResult.Success -> {
            val scansForHost = remember(s.value, host) {
                val target = normalizeHost(host)
                s.value.filter { normalizeHost(it.host) == target }
            }
            // This case covers both an empty response and scans that all belong to other hosts.
            if (scansForHost.isEmpty()) {
                EmptyState(
                    title = "Nessuna scansione tecnica",
                    message = "Avvia una scansione spider per questo sito dal pannello web " +
                        "per vedere qui il dettaglio pagina per pagina.",
                    icon = Icons.Filled.Language,
                )
            } else {
                LazyColumn(
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Keying by scan id keeps row identity stable across recompositions.
                    // LazyColumn requires these keys to be unique within the list.
                    items(scansForHost, key = { it.id }) { scan ->
                        ScanRow(scan = scan, onClick = { onOpenScan(scan) })
                    }
                }
            }
        }
    }
}

@Composable
private fun ScanRow(scan: SpiderScan, onClick: () -> Unit) {
    // The clip comes before clickable so the click ripple stays inside the rounded corners,
    // matching the Surface shape.
    Surface(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).clickable(onClick = onClick),
        shape = RoundedCornerShape(14.dp),
        color = MaterialTheme.colorScheme.surface,
    ) {
        Row(Modifier.fillMaxWidth().padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            // A scan without a score gets the never-audited badge at the same 40 size, so the text
            // column lines up in every row.
            if (scan.score != null) ScoreBadge(score = scan.score, size = 40)
            else NeverAuditedBadge(size = 40)

            Column(Modifier.weight(1f).padding(start = 12.dp)) {
                // A null or blank name falls back to the host.
                Text(
                    text = scan.name?.takeIf { it.isNotBlank() } ?: scan.host,
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // This renders, for example, "12/40 pagine · 3 errori, 5 avvisi", with processed
                // pages before found pages.
                Text(
                    text = "${scan.pages_processed}/${scan.pages_found} pagine · " +
                        "${scan.errors_count} errori, ${scan.warnings_count} avvisi",
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                val date = scan.datetime.toShortDate()
                // The date line is left out when toShortDate cannot produce a value, rather than
                // showing an empty line.
                if (date != null) {
                    Text(
                        text = date,
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
        }
    }
}

// ---- Tab pagine di una scansione ----

@Composable
private fun PagesTab(scan: SpiderScan) {
    var state by remember { mutableStateOf<ApiResult<SpiderPagesResult>?>(null) }
    var reloadKey by remember { mutableStateOf(0) }

    // The effect is keyed on both the scan id and reloadKey, so either a different scan or a retry
    // triggers a new fetch.
    LaunchedEffect(scan.id, reloadKey) { state = SpiderRepository.pages(scan.id) }

    when (val s = state) {
        null -> LoadingState()
        is ApiResult.Failure -> ErrorState(s.message, { reloadKey++ })
        is ApiResult.Success -> {
            val result = s.value
            if (result.pages.isEmpty()) {
                EmptyState(
                    title = "Nessuna pagina",
                    message = "Questa scansione non ha ancora pagine elaborate.",
                    icon = Icons.Filled.Language,
                )
            } else {
                LazyColumn(
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // When the response holds fewer pages than totalResults, for example 50 of
                    // 120, a header reads "50 di 120 pagine". When totalResults is equal or
                    // smaller, no header is shown.
                    if (result.totalResults > result.pages.size) {
                        item {
                            // Only part of the scanned pages was returned: show how many.
                            Text(
                                text = "${result.pages.size} di ${result.totalResults} pagine",
                                style = MaterialTheme.typography.labelSmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                    }
                    // The key joins URL and status code, so one URL may appear twice with
                    // different statuses. The combined key must still be unique across the list.
                    items(result.pages, key = { it.url + "#" + it.status_code }) { page ->
                        PageRow(page = page)
                    }
                }
            }
        }
    }
}

@Composable
private fun PageRow(page: SpiderPage) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        color = MaterialTheme.colorScheme.surface,
    ) {
        Row(Modifier.fillMaxWidth().padding(14.dp), verticalAlignment = Alignment.Top) {
            // Status codes map to three colors. A 2xx code uses scoreColor(90) and a 3xx code uses
            // scoreColor(60). Anything else, including 4xx, 5xx or out-of-range codes, uses
            // scoreColor(20); for example, 404 gets scoreColor(20).
            val statusColor = when (page.status_code) {
                in 200..299 -> scoreColor(90)
                in 300..399 -> scoreColor(60)
                else -> scoreColor(20)
            }
            // The chip background is the same status color at 12% alpha, so the code text stays
            // readable on it.
            Surface(shape = RoundedCornerShape(8.dp), color = statusColor.copy(alpha = 0.12f)) {
                Text(
                    text = page.status_code.toString(),
                    color = statusColor,
                    style = MaterialTheme.typography.labelMedium,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                )
            }

            Column(Modifier.weight(1f).padding(start = 12.dp)) {
                // With no usable title the URL is shown here, and it appears again on the line
                // below.
                Text(
                    text = page.title?.takeIf { it.isNotBlank() } ?: page.url,
                    style = MaterialTheme.typography.bodyMedium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    text = page.url,
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Row(Modifier.padding(top = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                    if (page.meta_description.isNullOrBlank()) {
                        Text(
                            text = "Meta description mancante",
                            style = MaterialTheme.typography.labelSmall,
                            color = scoreColor(20),
                        )
                    }
                    // The " · " separator is added only when the missing-description label
                    // precedes this text. Both flags give "Meta description mancante · noindex",
                    // while noindex alone gives "noindex".
                    if (page.is_noindex) {
                        Text(
                            text = (if (page.meta_description.isNullOrBlank()) " · " else "") + "noindex",
                            style = MaterialTheme.typography.labelSmall,
                            color = scoreColor(60),
                        )
                    }
                }
                // Only the count of issues is shown; the issues themselves are not listed in this
                // row.
                if (page.issues.isNotEmpty()) {
                    Text(
                        text = "${page.issues.size} problemi rilevati",
                        style = MaterialTheme.typography.labelSmall,
                        color = scoreColor(20),
                        modifier = Modifier.padding(top = 2.dp),
                    )
                }
            }

            // With no page score the badge column is omitted, and the weighted text column takes
            // the freed width.
            if (page.score != null) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    ScoreBadge(score = page.score, size = 32)
                }
            }
        }
    }
}
