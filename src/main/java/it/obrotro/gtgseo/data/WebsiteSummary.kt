/*
 * Holds one host's audit score, issue counts by severity and last audit time as text.
 */
package it.obrotro.gtgseo.data

import kotlinx.serialization.Serializable

/**
 * Missing counts decode as zero, a missing audit time as null.
 */
@Serializable
data class WebsiteSummary(
    val id: Int,
    val host: String,
    val score: Int,
    val total_issues: Int = 0,
    val major_issues: Int = 0,
    val moderate_issues: Int = 0,
    val minor_issues: Int = 0,
    val last_audit_datetime: String? = null
)
