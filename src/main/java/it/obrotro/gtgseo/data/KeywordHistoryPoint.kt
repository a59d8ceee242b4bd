/*
 * One point in a keyword's history; each field defaults to null when absent.
 */
package it.obrotro.gtgseo.data

import kotlinx.serialization.Serializable

@Serializable
data class KeywordHistoryPoint(val position: Int? = null, val url: String? = null, val datetime: String? = null)
