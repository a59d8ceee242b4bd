/*
 * Serializable Search Console summary for a site; defaults fill absent fields on decode, with
 * range_days falling back to 28.
 */
package it.obrotro.gtgseo.data

import kotlinx.serialization.Serializable

@Serializable
data class SearchConsoleBundle(
    val site: String = "",
    val range_days: Int = 28,
    val totals: GscTotals = GscTotals(),
    val queries: List<GscRow> = emptyList(),
    val pages: List<GscRow> = emptyList(),
)
