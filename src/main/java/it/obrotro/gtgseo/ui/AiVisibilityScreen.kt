/*
 * Shows a tabbed Compose screen of AI search reports, with one tab each for GEO audits, AI
 * visibility, AI engine tests, competitor reports and prompt research. Each tab holds its own
 * nullable ApiResult state, where null means "not loaded yet". AiVisibilityScreen fetches a tab's
 * list from AiVisibilityRepository the first time that tab is selected. It hands the state to
 * ResourceList, which picks between loading, error, empty and list views. Each row composable
 * draws one item inside SectionAccentRow, a card with a coloured bar on its left edge.
 */
package it.obrotro.gtgseo.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.TravelExplore
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import it.obrotro.gtgseo.data.AiCompetitorReport
import it.obrotro.gtgseo.data.AiEngineTest
import it.obrotro.gtgseo.data.AiVisibilityRepository
import it.obrotro.gtgseo.data.AiVisibilitySummary
import it.obrotro.gtgseo.data.ApiResult
import it.obrotro.gtgseo.data.GeoAuditSummary
import it.obrotro.gtgseo.data.PromptResearchItem
import it.obrotro.gtgseo.ui.components.ErrorState
import it.obrotro.gtgseo.ui.components.LoadingState
import it.obrotro.gtgseo.ui.theme.gtgBluNotte
import it.obrotro.gtgseo.ui.theme.gtgGrigioTech
import kotlinx.coroutines.launch

@Composable
fun AiVisibilityScreen() {
    // The selected tab is kept as an AiTab value rather than an index, and the tab row reads its
    // ordinal, so tab positions follow the enum's declaration order.
    var tab by remember { mutableStateOf(AiTab.GEO) }
    // Loads run in this composition-bound scope rather than inside the LaunchedEffect, so a fetch
    // started on one tab keeps running and still stores its result if the user switches tabs
    // before it finishes.
    val scope = rememberCoroutineScope()
    // Each of these five states starts at null, which ResourceList shows as a spinner, and is
    // replaced by the Success or Failure the repository returns.
    var geoState by remember { mutableStateOf<ApiResult<List<GeoAuditSummary>>?>(null) }
    var aiState by remember { mutableStateOf<ApiResult<List<AiVisibilitySummary>>?>(null) }
    var engineState by remember { mutableStateOf<ApiResult<List<AiEngineTest>>?>(null) }
    var competitorState by remember { mutableStateOf<ApiResult<List<AiCompetitorReport>>?>(null) }
    var promptState by remember { mutableStateOf<ApiResult<List<PromptResearchItem>>?>(null) }

    // Each tab loads its data lazily the first time it is shown.
    LaunchedEffect(tab) {
        // The null check makes loading happen once per tab, so returning to a loaded tab shows the
        // stored result without a new request.
        when (tab) {
            AiTab.GEO ->
                if (geoState == null) { scope.launch { geoState = AiVisibilityRepository.geoAudits() } }
            AiTab.AI_VISIBILITY ->
                if (aiState == null) { scope.launch { aiState = AiVisibilityRepository.aiVisibility() } }
            AiTab.AI_ENGINE ->
                if (engineState == null) { scope.launch { engineState = AiVisibilityRepository.aiEngineTests() } }
            AiTab.AI_COMPETITOR ->
                if (competitorState == null) { scope.launch { competitorState = AiVisibilityRepository.aiCompetitorReports() } }
            AiTab.PROMPT_RESEARCH ->
                if (promptState == null) { scope.launch { promptState = AiVisibilityRepository.promptResearch() } }
        }
    }

    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // selectedTabIndex uses tab.ordinal, which lines up with the Tab order only because the
        // tabs are emitted by iterating AiTab.entries in that same order.
        ScrollableTabRow(selectedTabIndex = tab.ordinal, edgePadding = 16.dp) {
            AiTab.entries.forEach { t ->
                Tab(selected = tab == t, onClick = { tab = t }, text = { Text(t.label) })
            }
        }
        // Exactly one ResourceList is composed at a time, matching the selected tab, and its
        // content lambda maps the loaded list to that tab's row composable.
        when (tab) {
            // Retry first sets the state back to null, so the spinner shows again, and then starts
            // the load directly. Clearing the state alone would not reload, because the
            // LaunchedEffect is keyed on tab, which has not changed.
            AiTab.GEO -> ResourceList(geoState, onRetry = { geoState = null; scope.launch { geoState = AiVisibilityRepository.geoAudits() } },
                emptyMessage = "Nessun audit GEO ancora eseguito. Avviane uno dal pannello web.",
                subtitle = "Verifica se le pagine del sito sono facili da leggere per i motori di ricerca AI (es. presenza del file llms.txt).",
                tooltip = "Punteggio GEO" to "Va da 0 a 100: più è alto, più le pagine del sito sono facili da leggere e citare per i motori di ricerca AI. Sopra 80 è un buon risultato, sotto 50 richiede attenzione — stessa soglia del punteggio SEO.") { items(it) { item -> GeoAuditRow(item) } }

            // No tooltip is passed on this tab, so the header shows only the subtitle.
            AiTab.AI_VISIBILITY -> ResourceList(aiState, onRetry = { aiState = null; scope.launch { aiState = AiVisibilityRepository.aiVisibility() } },
                emptyMessage = "Nessuna analisi AI Visibility ancora eseguita. Avviane una dal pannello web.",
                subtitle = "Quanto il tuo brand viene citato da assistenti come ChatGPT quando gli utenti fanno domande pertinenti.") { items(it) { item -> AiVisibilityRow(item) } }

            AiTab.AI_ENGINE -> ResourceList(engineState, onRetry = { engineState = null; scope.launch { engineState = AiVisibilityRepository.aiEngineTests() } },
                emptyMessage = "Nessun test AI Engine ancora eseguito. Avviane uno dal pannello web.",
                subtitle = "Per una keyword e una pagina, verifica se e come i motori AI la citano in risposta.") { items(it) { item -> AiEngineRow(item) } }

            AiTab.AI_COMPETITOR -> ResourceList(competitorState, onRetry = { competitorState = null; scope.launch { competitorState = AiVisibilityRepository.aiCompetitorReports() } },
                emptyMessage = "Nessun confronto competitor ancora eseguito. Avviane uno dal pannello web.",
                subtitle = "Chi viene citato al posto del tuo brand dagli assistenti AI, a parità di argomento.") { items(it) { item -> AiCompetitorRow(item) } }

            AiTab.PROMPT_RESEARCH -> ResourceList(promptState, onRetry = { promptState = null; scope.launch { promptState = AiVisibilityRepository.promptResearch() } },
                emptyMessage = "Nessuna ricerca prompt ancora eseguita. Avviane una dal pannello web.",
                subtitle = "Storico delle ricerche prompt eseguite (i risultati dell'analisi non sono conservati, solo il prompt cercato).") { items(it) { item -> PromptResearchRow(item) } }
        }
    }
}

/**
 * Maps a tab's tri-state result to a view: null gives LoadingState, Failure gives ErrorState with
 * its message and retry callback, and Success gives a scrolling list. The generic T lets every tab
 * share this logic while supplying its own row rendering through content.
 */
@Composable
private fun <T> ResourceList(
    state: ApiResult<List<T>>?,
    onRetry: () -> Unit,
    emptyMessage: String,
    subtitle: String,
    tooltip: Pair<String, String>? = null,
    content: LazyListScope.(List<T>) -> Unit,
) {
    when (state) {
        null -> LoadingState()
        is ApiResult.Failure -> ErrorState(state.message, onRetry)
        is ApiResult.Success -> LazyColumn(
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // The header item holding the subtitle and optional tooltip is added on every Success,
            // even when the list is empty, so the tab's explanation stays visible above the empty
            // message.
            item {
                Column {
                    Text(subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                    // Only the GEO tab passes a tooltip. Its first string is shown as a title and
                    // its second as the explanation beneath it.
                    if (tooltip != null) {
                        Text(
                            tooltip.first,
                            modifier = Modifier.padding(top = 4.dp),
                            style = MaterialTheme.typography.labelMedium,
                            fontWeight = FontWeight.Medium,
                        )
                        Text(tooltip.second, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
                    }
                }
            }
            // An empty list shows a single EmptyLine instead of calling content, so row
            // composables never receive an empty list.
            if (state.value.isEmpty()) item { EmptyLine(emptyMessage) }
            else content(state.value)
        }
    }
}

/**
 * Shows a decorative icon beside a muted message. The icon has no content description, so
 * accessibility services read only the text.
 */
@Composable
internal fun EmptyLine(message: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(
            Icons.Filled.TravelExplore,
            contentDescription = null,
            modifier = Modifier.padding(end = 8.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Text(message, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
    }
}

/**
 * A card with a thin accent bar on the left marking the section.
 */
@Composable
private fun SectionAccentRow(accent: Color, content: @Composable RowScope.() -> Unit) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        color = MaterialTheme.colorScheme.surface,
    ) {
        // IntrinsicSize.Min gives the row the height of its tallest child, so the accent bar's
        // fillMaxHeight stretches to match the content rather than to the card's maximum
        // constraint.
        Row(Modifier.fillMaxWidth().height(IntrinsicSize.Min), verticalAlignment = Alignment.Top) {
            Box(
                Modifier
                    .width(3.dp)
                    .fillMaxHeight()
                    .background(accent),
            )
            // Weight 1f gives the content everything left after the 3 dp bar. Callers place
            // children in a RowScope and can use weight inside it.
            Row(
                Modifier
                    .weight(1f)
                    .padding(14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) { content() }
        }
    }
}

/**
 * Renders one GEO audit row. It shows the score badge or a never-audited badge, the host, an
 * llms.txt chip that is coloured when the file exists and muted when it does not, and an optional
 * date. A link to llmstxt.org appears only when the file is missing.
 */
@Composable
private fun GeoAuditRow(item: GeoAuditSummary) {
    val context = LocalContext.current
    // The flag is remembered per row, so a failed link opening shows the fallback message only
    // under that row.
    var linkFailed by remember { mutableStateOf(false) }
    SectionAccentRow(MaterialTheme.colorScheme.primary) {
        if (item.geo_score != null) ScoreBadge(item.geo_score, 40) else NeverAuditedBadge(40)
        Column(Modifier.weight(1f).padding(start = 12.dp)) {
            Text(item.host, style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.Medium)
            Row(Modifier.padding(top = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                val present = item.has_llms_txt
                // When present, the chip takes the colour scoreColor gives a score of 90.
                // Otherwise it uses the muted onSurfaceVariant. The chip background is the same
                // colour at 12 percent alpha.
                val color = if (present) scoreColor(90) else MaterialTheme.colorScheme.onSurfaceVariant
                Surface(shape = RoundedCornerShape(8.dp), color = color.copy(alpha = 0.12f)) {
                    Text(
                        "llms.txt",
                        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                        color = color,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
                // toShortDate returns null when it cannot give a date, and in that case the
                // separator and date are left out entirely.
                item.datetime.toShortDate()?.let { date ->
                    Text(" · $date", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
                }
            }
            if (!item.has_llms_txt) {
                TextButton(
                    onClick = {
                        try {
                            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://llmstxt.org")))
                        } catch (e: ActivityNotFoundException) {
                            linkFailed = true
                        }
                    },
                    modifier = Modifier.padding(top = 2.dp),
                    contentPadding = PaddingValues(0.dp),
                ) { Text("llmstxt.org") }
                if (linkFailed) {
                    Text(
                        "Nessun browser trovato: vai su llmstxt.org dal tuo browser preferito.",
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
        }
    }
}

/**
 * Renders one AI visibility result with its score badge, the brand, an engine and date line, and,
 * when prompt counts exist, a bar showing the share of prompts that cited the brand.
 */
@Composable
private fun AiVisibilityRow(item: AiVisibilitySummary) {
    SectionAccentRow(gtgBluNotte) {
        if (item.score != null) ScoreBadge(item.score, 40) else NeverAuditedBadge(40)
        Column(Modifier.weight(1f).padding(start = 12.dp)) {
            Text(item.brand, style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.Medium)
            // A null engine is shown as a dash, and a null date drops the separator. For example,
            // a null engine with an unreadable date gives just "—".
            val meta = (item.engine ?: "—") + (item.datetime.toShortDate()?.let { " · $it" } ?: "")
            Text(meta, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
            // Null counts fall back to 0, and the total > 0 check keeps the percentage and
            // progress calculations from dividing by zero. In that case the whole bar block is
            // skipped.
            val total = item.prompts_total ?: 0
            val cited = item.cited_count ?: 0
            if (total > 0) {
                Spacer(Modifier.height(4.dp))
                // Integer division gives the colour percentage, so 3 cited out of 8 gives 300 / 8
                // = 37. The bar itself uses float division, 3 / 8 = 0.375.
                val color = scoreColor(cited * 100 / total)
                LinearProgressIndicator(
                    progress = { cited.toFloat() / total },
                    modifier = Modifier.fillMaxWidth().height(4.dp).clip(RoundedCornerShape(2.dp)),
                    color = color,
                    trackColor = MaterialTheme.colorScheme.surfaceVariant,
                )
                Spacer(Modifier.height(2.dp))
                Text("citato in $cited/$total prompt", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelMedium)
            }
        }
    }
}

/**
 * Renders one AI engine test with its score badge, the keyword, and a single truncated line of
 * page URL and date.
 */
@Composable
private fun AiEngineRow(item: AiEngineTest) {
    SectionAccentRow(gtgGrigioTech) {
        if (item.score != null) ScoreBadge(item.score, 40) else NeverAuditedBadge(40)
        Column(Modifier.weight(1f).padding(start = 12.dp)) {
            Text(item.keyword, style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.Medium)
            // listOfNotNull drops a blank URL and an unreadable date. If both are missing, the
            // joined meta line is an empty string.
            val metaParts = listOfNotNull(item.url.takeIf { it.isNotBlank() }, item.datetime.toShortDate())
            Text(
                metaParts.joinToString(" · "),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/**
 * Renders one competitor report with no score badge, so the text column is given the full width
 * without a start padding.
 */
@Composable
private fun AiCompetitorRow(item: AiCompetitorReport) {
    SectionAccentRow(gtgGrigioTech) {
        Column(Modifier.weight(1f)) {
            Text(item.brand, style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.Medium)
            // The competitors value is shown as stored after "vs ". A blank value becomes a dash,
            // giving "vs —".
            val competitors = item.competitors.ifBlank { "—" }
            Text(
                "vs $competitors",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            item.datetime.toShortDate()?.let {
                Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
            }
        }
    }
}

/**
 * Renders one stored research prompt, truncated to two lines, with its language and date beneath
 * it.
 */
@Composable
private fun PromptResearchRow(item: PromptResearchItem) {
    SectionAccentRow(gtgGrigioTech) {
        Column(Modifier.weight(1f)) {
            Text(item.prompt, style = MaterialTheme.typography.bodyMedium, maxLines = 2, overflow = TextOverflow.Ellipsis)
            // Because a null language is replaced by a dash, listOfNotNull can only drop the date.
            // The line therefore always starts with a language or a dash, such as "— · date".
            val meta = listOfNotNull(item.language ?: "—", item.datetime.toShortDate())
            Text(meta.joinToString(" · "), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall, modifier = Modifier.padding(top = 2.dp))
        }
    }
}
