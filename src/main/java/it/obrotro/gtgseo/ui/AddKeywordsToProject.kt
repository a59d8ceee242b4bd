/*
 * Sends the selected keywords to the repository for a project and reports the result through
 * callbacks. Success passes the value to onResult, failure passes its message to setError, then
 * the adding flag is cleared.
 */
package it.obrotro.gtgseo.ui

import androidx.compose.runtime.snapshots.SnapshotStateList

import it.obrotro.gtgseo.data.AddKeywordsResult
import it.obrotro.gtgseo.data.ApiResult
import it.obrotro.gtgseo.data.RankTrackerRepository

internal suspend fun addKeywordsToProject(
    projectId: Int,
    selected: SnapshotStateList<String>,
    onResult: (AddKeywordsResult) -> Unit,
    setError: (String?) -> Unit,
    setAdding: (Boolean) -> Unit,
) {
    // toList copies the selection, so later edits do not change this request.
    when (val result = RankTrackerRepository
        .addKeywords(projectId, selected.toList())
    ) {
        is ApiResult.Success -> onResult(result.value)
        is ApiResult.Failure -> setError(result.message)
    }
    // Runs after either branch, but is skipped if addKeywords throws.
    setAdding(false)
}
