/*
 * Pairs a keyword with its history points for kotlinx serialization.
 */
package it.obrotro.gtgseo.data

import kotlinx.serialization.Serializable

/**
 * Field defaults let decoding succeed when either key is missing.
 */
@Serializable
data class KeywordHistoryResult(
    val keyword: String = "",
    val history: List<KeywordHistoryPoint> = emptyList()
)
