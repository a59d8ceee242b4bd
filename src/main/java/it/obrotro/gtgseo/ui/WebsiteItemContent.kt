/*
 * Renders the website at a list index as a search result row showing its host and an issue
 * summary; the action calls onOpenWebsite with that site, then onClose.
 */
package it.obrotro.gtgseo.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Language
import androidx.compose.runtime.Composable
import it.obrotro.gtgseo.data.WebsiteSummary

internal class WebsiteItemContent(
    private val items: List<WebsiteSummary>,
    private val onOpenWebsite: (WebsiteSummary) -> Unit,
    private val onClose: () -> Unit
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val site = items[index]
        // For the summary, total_issues 4 gives "4 problemi", while 0 or fewer gives "Nessun
        // problema rilevato".
        SearchResultRow(
            Icons.Filled.Language,
            site.host,
            if (site.total_issues > 0) "${site.total_issues} problemi" else "Nessun problema rilevato",
            { onOpenWebsite(site); onClose() }
        )
    }

}
