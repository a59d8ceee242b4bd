package it.obrotro.gtgseo.ui

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Language
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

import it.obrotro.gtgseo.data.ApiResult
import it.obrotro.gtgseo.data.Auth
import it.obrotro.gtgseo.data.FavoriteSitesPrefs
import it.obrotro.gtgseo.data.WebsiteSummary
import it.obrotro.gtgseo.data.WebsitesRepository
import it.obrotro.gtgseo.data.WidgetPrefs
import it.obrotro.gtgseo.ui.components.EmptyState
import it.obrotro.gtgseo.ui.components.ErrorState
import it.obrotro.gtgseo.ui.components.LoadingState

/** Media dei punteggi dei soli siti analizzati; null se nessuno è stato analizzato. */
internal fun averageScore(sites: List<WebsiteSummary>): Int? {
    val audited = sites.filter { it.last_audit_datetime != null }
    return if (audited.isEmpty()) null else audited.map { it.score }.average().roundToInt()
}

internal fun WebsiteSummary.matchesFilter(filter: SiteFilter): Boolean = when (filter) {
    SiteFilter.ALL -> true
    SiteFilter.WITH_ISSUES -> total_issues > 0
    SiteFilter.NEVER_AUDITED -> last_audit_datetime == null
}

/** Schermata "Siti": elenco dei siti con punteggio, problemi e preferiti in cima. */
@Composable
fun DashboardScreen(onOpenWebsite: (WebsiteSummary) -> Unit) {
    val context = LocalContext.current
    var state by remember { mutableStateOf<ApiResult<List<WebsiteSummary>>?>(null) }
    var reloadKey by remember { mutableStateOf(0) }
    var filter by remember { mutableStateOf(SiteFilter.ALL) }
    val favoritesVersion = remember { mutableStateOf(0) }
    // I preferiti sono salvati per account: si rileggono anche quando cambia l'utente.
    val user by Auth.user.collectAsState()
    val favoriteIds = remember(favoritesVersion.value, user) { FavoriteSitesPrefs.ids(context) }

    LaunchedEffect(reloadKey) {
        val r = WebsitesRepository.list()
        state = r
        // Il punteggio medio raggiunge il widget a ogni caricamento dell'elenco.
        if (r is ApiResult.Success) WidgetPrefs.saveAvgScore(context, averageScore(r.value))
    }

    when (val s = state) {
        null -> LoadingState()
        is ApiResult.Failure -> ErrorState(s.message, { reloadKey++ })
        is ApiResult.Success -> {
            val all = s.value
            if (all.isEmpty()) {
                EmptyState(
                    title = "Nessun sito",
                    message = "Aggiungi un sito dal pannello web per vederne qui il punteggio SEO e i problemi.",
                    icon = Icons.Filled.Language,
                )
            } else {
                // sortedWith is stable: apart from the favourites, the server order stays.
                val filtered = remember(all, filter, favoriteIds) {
                    all.filter { it.matchesFilter(filter) }.sortedWith(FavoritesFirstComparator(favoriteIds))
                }
                Column {
                    LazyRow(
                        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 4.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        items(SiteFilter.entries.toList(), key = { it.name }) { f ->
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
                    LazyColumn(
                        contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 16.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                    ) { LazyColumnContent(filtered, s, favoriteIds, onOpenWebsite, context, favoritesVersion).invoke(this) }
                }
            }
        }
    }
}

@Composable
internal fun DashboardHeader(state: ApiResult<List<WebsiteSummary>>) {
    val sites = (state as? ApiResult.Success)?.value.orEmpty()
    val avg = averageScore(sites)
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        color = MaterialTheme.colorScheme.surface,
    ) {
        Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            if (avg != null) ScoreBadge(score = avg, size = 56) else NeverAuditedBadge(size = 56)
            Column(Modifier.weight(1f).padding(start = 12.dp)) {
                Text(
                    text = "Punteggio medio",
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                Text(
                    text = if (sites.size == 1) "1 sito" else "${sites.size} siti",
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.Medium,
                )
            }
            Surface(shape = RoundedCornerShape(8.dp), color = scoreColor(60)) {
                IssuesLabel(withIssues = sites.count { it.total_issues > 0 }).invoke()
            }
        }
    }
}

@Composable
internal fun WebsiteRow(
    website: WebsiteSummary,
    isFavorite: Boolean,
    onToggleFavorite: () -> Unit,
    onOpen: () -> Unit,
) {
    val audited = website.last_audit_datetime != null
    Surface(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).clickable(onClick = onOpen),
        shape = RoundedCornerShape(14.dp),
        color = MaterialTheme.colorScheme.surface,
    ) {
        Row(Modifier.fillMaxWidth().padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            if (audited) ScoreBadge(score = website.score, size = 44) else NeverAuditedBadge(size = 44)
            Column(Modifier.weight(1f).padding(start = 12.dp)) {
                Text(
                    text = website.host,
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                val date = website.last_audit_datetime.toShortDate()
                val subtitle = if (!audited) "Mai analizzato" else date?.let { "Ultima analisi: $it" }
                if (subtitle != null) {
                    Text(
                        text = subtitle,
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
            if (audited) WebsiteIssuesLabel(website).invoke()
            IconButton(onClick = onToggleFavorite) { FavoriteIcon(isFavorite).invoke() }
        }
    }
}

/** Aggiunge o toglie il sito dai preferiti e fa rileggere i preferiti all'elenco. */
internal class ToggleFavoriteAction(
    private val context: Context,
    private val website: WebsiteSummary,
    private val favoritesVersion: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        FavoriteSitesPrefs.toggle(context, website.id)
        favoritesVersion.value++
    }
}
