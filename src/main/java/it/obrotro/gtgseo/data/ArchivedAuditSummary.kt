/*
 * Holds an archived audit's id and score for kotlinx serialization.
 */
package it.obrotro.gtgseo.data

import kotlinx.serialization.Serializable

/**
 * The datetime field defaults to null, so decoded input may omit it.
 */
@Serializable
data class ArchivedAuditSummary(
    val id: Int,
    val score: Int,
    val datetime: String? = null
)
