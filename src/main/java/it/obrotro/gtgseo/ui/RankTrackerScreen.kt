/*
 * Lists Rank Tracker projects from RankTrackerRepository.list() and hands the tapped one to
 * onOpenProject. The result lives in remembered state that is null until the first answer and is
 * filled by a LaunchedEffect keyed on a reload counter. The error state's retry button bumps that
 * counter to fetch again. An empty list gets an explanatory empty state instead of a blank page.
 * ProjectRow draws each project as a rounded, clickable card with its name, domain, keyword count
 * and last update.
 */
package it.obrotro.gtgseo.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.TrendingUp
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import it.obrotro.gtgseo.data.ApiResult
import it.obrotro.gtgseo.data.ProjectSummary
import it.obrotro.gtgseo.data.RankTrackerRepository
import it.obrotro.gtgseo.ui.components.EmptyState
import it.obrotro.gtgseo.ui.components.ErrorState
import it.obrotro.gtgseo.ui.components.LoadingState

/** Tab Rank Tracker: elenco dei progetti; un tap apre il dettaglio del progetto. */
@Composable
fun RankTrackerScreen(onOpenProject: (ProjectSummary) -> Unit) {
    // Never reset to null, so during a retry the error stays on screen until the new answer
    // arrives.
    var state by remember { mutableStateOf<ApiResult<List<ProjectSummary>>?>(null) }
    var reloadKey by remember { mutableStateOf(0) }

    // Runs once when the screen enters composition and again each time reloadKey changes.
    LaunchedEffect(reloadKey) { state = RankTrackerRepository.list() }

    when (val s = state) {
        null -> LoadingState()
        is ApiResult.Failure -> ErrorState(s.message, onRetry = { reloadKey++ })
        is ApiResult.Success -> {
            if (s.value.isEmpty()) {
                EmptyState(
                    title = "Nessun progetto",
                    message = "Crea un progetto Rank Tracker dal pannello web per monitorare qui " +
                        "le posizioni delle tue keyword.",
                    icon = Icons.AutoMirrored.Filled.TrendingUp,
                )
            } else {
                LazyColumn(
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Rows are keyed with ProjectKey, so Compose ties each row's state to its
                    // project across reloads; the keys must be unique.
                    items(s.value, key = ProjectKey) { project ->
                        ProjectRow(project = project, onClick = { onOpenProject(project) })
                    }
                }
            }
        }
    }
}

@Composable
private fun ProjectRow(project: ProjectSummary, onClick: () -> Unit) {
    Surface(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).clickable(onClick = onClick),
        shape = RoundedCornerShape(14.dp),
        color = MaterialTheme.colorScheme.surface,
    ) {
        Column(Modifier.fillMaxWidth().padding(14.dp)) {
            Text(
                text = project.name,
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Text(
                text = project.domain,
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // When toShortDate returns null, the update suffix is left out, giving for example
            // just "42 keyword". Otherwise " · aggiornato il " and the short date are appended.
            val date = project.last_datetime.toShortDate()
            Text(
                text = "${project.keywords} keyword" + (if (date != null) " · aggiornato il $date" else ""),
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(top = 2.dp),
            )
        }
    }
}
