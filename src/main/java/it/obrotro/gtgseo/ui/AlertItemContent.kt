/*
 * Renders the alert at a given list index as a search result row, passing its message and type,
 * whose action calls onOpenNotifiche and then onClose.
 */
package it.obrotro.gtgseo.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.NotificationsNone
import androidx.compose.runtime.Composable
import it.obrotro.gtgseo.data.AlertItem

internal class AlertItemContent(
    private val items: List<AlertItem>,
    private val onOpenNotifiche: () -> Unit,
    private val onClose: () -> Unit
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside 0 until items.size throws IndexOutOfBoundsException.
        val alert = items[index]
        SearchResultRow(
            Icons.Filled.NotificationsNone,
            alert.message,
            alert.type,
            { onOpenNotifiche(); onClose() }
        )
    }

}
