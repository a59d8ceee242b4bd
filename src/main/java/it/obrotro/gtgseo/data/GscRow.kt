/*
 * Serializable row of key values with click, impression, ctr and position metrics; absent fields
 * decode to zero or empty.
 */
package it.obrotro.gtgseo.data

import kotlinx.serialization.Serializable

@Serializable
data class GscRow(
    val keys: List<String> = emptyList(),
    val clicks: Int = 0,
    val impressions: Int = 0,
    val ctr: Double = 0.0,
    val position: Double = 0.0,
)
