/*
 * Holds an audit result as three severity-grouped maps from string keys to string lists, plus
 * total and passed test counts.
 */
package it.obrotro.gtgseo.data

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so input missing any key still decodes, giving empty maps or zero
 * counts.
 */
@Serializable
data class AuditIssues(
    @Serializable(with = IssueMapSerializer::class) val major: Map<String, List<String>> = emptyMap(),
    @Serializable(with = IssueMapSerializer::class) val moderate: Map<String, List<String>> = emptyMap(),
    @Serializable(with = IssueMapSerializer::class) val minor: Map<String, List<String>> = emptyMap(),
    val total_tests: Int = 0,
    val passed_tests: Int = 0
)
