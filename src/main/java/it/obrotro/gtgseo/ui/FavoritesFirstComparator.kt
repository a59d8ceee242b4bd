package it.obrotro.gtgseo.ui

import it.obrotro.gtgseo.data.WebsiteSummary

internal class FavoritesFirstComparator(
    private val favoriteIds: Set<Int>,
) : Comparator<WebsiteSummary> {

    // Descending by favorite flag: favorites sort before the rest.
    override fun compare(a: WebsiteSummary, b: WebsiteSummary): Int {
        // Booleans order false before true, so b comes first; equal flags give 0 and keep existing
        // order.
        return compareValues(
        favoriteIds.contains(b.id),
        favoriteIds.contains(a.id),
    )
    }
}
