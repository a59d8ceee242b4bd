/*
 * Holds one project's summary for kotlinx serialization; fields with defaults may be absent from
 * decoded input.
 */
package it.obrotro.gtgseo.data

import kotlinx.serialization.Serializable

@Serializable
data class ProjectSummary(
    val id: Int,
    val name: String,
    val domain: String,
    val location_code: Int = 0,
    val language_code: String? = null,
    val keywords: Int = 0,
    val last_datetime: String? = null,
)
