/*
 * Holds serializable keyword-tracking statistics for one project: counts, average position,
 * buckets, gained and lost movements, and a timeline.
 */
package it.obrotro.gtgseo.data

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding fills any missing key; timeline is decoded through
 * TimelineSerializer, not the standard map serializer.
 */
@Serializable
data class ProjectStats(
    val tracked: Int = 0,
    val ranking: Int = 0,
    val avg_position: Double? = null,
    val buckets: ProjectBuckets = ProjectBuckets(),
    val gained: List<ProjectMovement> = emptyList(),
    val lost: List<ProjectMovement> = emptyList(),
    @Serializable(with = TimelineSerializer::class)
    val timeline: Map<String, Double> = emptyMap()
)
