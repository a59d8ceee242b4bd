/*
 * Holds one spider scan decoded with kotlinx.serialization; id is required, while every other
 * field has a default, so a missing key takes that default.
 */
package it.obrotro.gtgseo.data

import kotlinx.serialization.Serializable

@Serializable
data class SpiderScan(
    val id: Int,
    val name: String? = null,
    val host: String = "",
    val status: String = "",
    val score: Int? = null,
    val pages_found: Int = 0,
    val pages_processed: Int = 0,
    val errors_count: Int = 0,
    val warnings_count: Int = 0,
    val started_datetime: String? = null,
    val finished_datetime: String? = null,
    val datetime: String? = null
)
