/*
 * Holds one project's id, name, domain, optional property ids, stats and keywords as a
 * serializable record.
 */
package it.obrotro.gtgseo.data

import kotlinx.serialization.Serializable

/**
 * Defaults let decoding succeed when optional fields or keywords are missing from the input.
 */
@Serializable
data class ProjectDetail(
    val id: Int,
    val name: String,
    val domain: String,
    val gsc_property: String? = null,
    val ga4_property: String? = null,
    val stats: ProjectStats? = null,
    val keywords: List<KeywordItem> = emptyList(),
)
