/*
 * Holds one tracked keyword for kotlinx serialization; every field except id and keyword defaults
 * to null when absent.
 */
package it.obrotro.gtgseo.data

import kotlinx.serialization.Serializable

@Serializable
data class KeywordItem(
    val id: Int,
    val keyword: String,
    val last_position: Int? = null,
    val last_url: String? = null,
    val search_volume: Int? = null,
    val last_datetime: String? = null
)
