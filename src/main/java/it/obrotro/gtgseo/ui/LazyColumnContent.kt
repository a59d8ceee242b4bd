/*
 * Fills a lazy list with a dashboard header followed by one row per filtered website. Each row is
 * wired to its favorite flag, a toggle action and an open callback.
 */
package it.obrotro.gtgseo.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import it.obrotro.gtgseo.data.ApiResult
import it.obrotro.gtgseo.data.WebsiteSummary

internal class LazyColumnContent(
    private val filtered: List<WebsiteSummary>,
    private val state: ApiResult<List<WebsiteSummary>>,
    private val favoriteIds: Set<Int>,
    private val onOpenWebsite: (WebsiteSummary) -> Unit,
    private val context: Context,
    private val favoritesVersion: MutableState<Int>,
) : (LazyListScope) -> Unit {

    override fun invoke(lazyListScope: LazyListScope) {
        lazyListScope.item {
        DashboardHeader(state = state)
    }
        // Keys come from website ids, so ids in filtered must be unique. An empty list leaves only
        // the header.
        lazyListScope.items(
        count = filtered.size,
        key = { index -> filtered[index].id }) { index ->
        val website = filtered[index]
        val isFavorite = website.id in favoriteIds
        val toggleFavorite = ToggleFavoriteAction(context, website, favoritesVersion)
        // Remembering with the callback and website as keys reuses the same lambda across
        // recompositions until either one changes.
        val onOpen = remember(onOpenWebsite, website) { { onOpenWebsite(website) } }
        WebsiteRow(
            website = website,
            isFavorite = isFavorite,
            onToggleFavorite = toggleFavorite,
            onOpen = onOpen,
        )
    }
    }

}
