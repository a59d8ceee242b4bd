package it.obrotro.gtgseo.data

import kotlinx.serialization.Serializable

/**
 * Rank-position histogram: counts per rank bucket.
 */
@Serializable
data class ProjectBuckets(
    val top3: Int = 0,
    val top10: Int = 0,
    val top20: Int = 0,
    val top50: Int = 0,
    val top100: Int = 0,
    val none: Int = 0
)
