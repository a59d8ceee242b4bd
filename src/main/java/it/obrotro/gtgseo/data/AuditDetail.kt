/*
 * Holds one page audit result, with its score, issue counts by severity and optional issue
 * details, for kotlinx.serialization.
 */
package it.obrotro.gtgseo.data

import kotlinx.serialization.Serializable

/**
 * Decoding fails if id, website_id, host, url or score is missing, while absent counts become zero
 * and other absent fields null.
 */
@Serializable
data class AuditDetail(
    val id: Int,
    val website_id: Int,
    val host: String,
    val url: String,
    val title: String? = null,
    val score: Int,
    val total_issues: Int = 0,
    val major_issues: Int = 0,
    val moderate_issues: Int = 0,
    val minor_issues: Int = 0,
    val issues: AuditIssues? = null,
    val datetime: String? = null
)
