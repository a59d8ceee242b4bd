/*
 * Holds one keyword suggestion with optional metrics; every property has a default, so
 * kotlinx.serialization decoding accepts records missing any field.
 */
package it.obrotro.gtgseo.data

import kotlinx.serialization.Serializable

@Serializable
data class KeywordIdea(
    val keyword: String = "",
    val search_volume: Int? = null,
    val cpc: Double? = null,
    val difficulty: Int? = null,
    val intent: String? = null,
    val opportunity: Int? = null,
    val ai_search_volume: Int? = null
)
