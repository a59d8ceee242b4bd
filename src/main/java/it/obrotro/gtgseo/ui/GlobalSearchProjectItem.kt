/*
 * Renders one project from the global search results as a row showing its name and domain; tapping
 * it opens the project and then closes the search. The click handler is remembered per callback
 * and project, so recompositions reuse it.
 */
package it.obrotro.gtgseo.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.TrendingUp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import it.obrotro.gtgseo.data.ProjectSummary

/** Voce "progetto" nei risultati della ricerca globale. */
internal class GlobalSearchProjectItem(
    private val items: List<ProjectSummary>,
    private val onOpenProject: (ProjectSummary) -> Unit,
    private val onClose: () -> Unit,
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the lookup throws.
        val project = items[index]
        SearchResultRow(
            Icons.AutoMirrored.Filled.TrendingUp,
            project.name,
            project.domain,
            remember(onOpenProject, project, onClose) {
                {
                    onOpenProject(project)
                    onClose()
                }
            },
        )
    }
}
