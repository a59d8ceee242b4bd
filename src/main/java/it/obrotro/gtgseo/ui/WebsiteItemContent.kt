package it.obrotro.gtgseo.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Language
import androidx.compose.runtime.Composable
import it.obrotro.gtgseo.data.WebsiteSummary

internal class WebsiteItemContent(
    private val items: List<*>,
    private val onOpenWebsite: (WebsiteSummary) -> Unit,
    private val onClose: () -> Unit
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // Throws ClassCastException if this slot holds anything but a WebsiteSummary.
        val site = items[index] as WebsiteSummary
        SearchResultRow(
            Icons.Filled.Language,
            site.host,
            if (site.total_issues > 0) "${site.total_issues} problemi" else "Nessun problema rilevato",
            { onOpenWebsite(site); onClose() }
        )
    }

}
