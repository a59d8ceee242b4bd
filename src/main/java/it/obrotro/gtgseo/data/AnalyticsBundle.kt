/*
 * Analytics payload for decoding; every field has a default, so JSON with missing keys still
 * decodes.
 */
package it.obrotro.gtgseo.data

import kotlinx.serialization.Serializable

@Serializable
data class AnalyticsBundle(
    val property: String = "",
    val range_days: Int = 28,
    val totals: Ga4Totals = Ga4Totals(),
    val top_pages: List<Ga4TopPage> = emptyList(),
)
