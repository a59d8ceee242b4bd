/*
 * Holds one serializable summary record; only id and brand are required, and every other field
 * defaults to null when missing.
 */
package it.obrotro.gtgseo.data

import kotlinx.serialization.Serializable

/**
 * The snake_case property names become the serialized keys as written, so renaming one changes the
 * field name expected in the data.
 */
@Serializable
data class AiVisibilitySummary(
    val id: Int,
    val brand: String,
    val host: String? = null,
    val engine: String? = null,
    val score: Int? = null,
    val prompts_total: Int? = null,
    val cited_count: Int? = null,
    val first_count: Int? = null,
    val avg_position: Double? = null,
    val datetime: String? = null
)
