package it.obrotro.gtgseo.data

import kotlinx.serialization.Serializable

/**
 * Item of GET audits; id is what the detail and archived-audits calls take.
 */
@Serializable
data class AuditSummary(
    val id: Int,
    val website_id: Int = 0,
    val score: Int = 0,
    val datetime: String? = null,
)
