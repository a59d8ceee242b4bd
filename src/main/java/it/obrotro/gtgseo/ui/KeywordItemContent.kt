/*
 * Renders the keyword idea at an index as a row. The row shows whether its keyword is in the
 * shared selected list, and a click toggles that keyword in the list.
 */
package it.obrotro.gtgseo.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList

import it.obrotro.gtgseo.data.KeywordIdea

internal class KeywordItemContent(
    private val items: List<KeywordIdea>,
    private val selected: SnapshotStateList<String>,
) {

    @Composable
    fun LazyItemScope.invoke(index: Int) {
        val idea = items[index]
        // Reading the snapshot list here makes the row recompose when the selection changes.
        val isSelected = idea.keyword in selected

        KeywordIdeaRow(
            idea = idea,
            selected = isSelected,
            onToggle = remember<() -> Unit>(idea) {
                {
                    // Membership is checked again at click time, so the result does not depend on
                    // the captured isSelected; ["seo"] with "seo" clicked becomes [].
                    if (idea.keyword in selected) selected.remove(idea.keyword)
                    else selected.add(idea.keyword)
                }
            },
        )
    }
}
