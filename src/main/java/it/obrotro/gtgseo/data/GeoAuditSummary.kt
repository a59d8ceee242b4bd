/*
 * Carries one audit summary record, which kotlinx.serialization encodes and decodes.
 */
package it.obrotro.gtgseo.data

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be absent from input; a missing has_llms_txt becomes false.
 */
@Serializable
data class GeoAuditSummary(
    val id: Int,
    val host: String,
    val url: String,
    val geo_score: Int? = null,
    val has_llms_txt: Boolean = false,
    val pages_count: Int? = null,
    val datetime: String? = null
)
