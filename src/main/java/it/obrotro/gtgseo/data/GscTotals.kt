/*
 * Serializable click, impression, ctr and position metrics without keys; every absent field
 * decodes to zero.
 */
package it.obrotro.gtgseo.data

import kotlinx.serialization.Serializable

@Serializable
data class GscTotals(
    val clicks: Int = 0,
    val impressions: Int = 0,
    val ctr: Double = 0.0,
    val position: Double = 0.0,
)
