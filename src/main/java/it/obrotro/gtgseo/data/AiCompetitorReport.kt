/*
 * Holds one serializable competitor-report record; decoding requires only id, while missing fields
 * take their defaults.
 */
package it.obrotro.gtgseo.data

import kotlinx.serialization.Serializable

@Serializable
data class AiCompetitorReport(
    val id: Int,
    val brand: String = "",
    val competitors: String = "",
    val datetime: String? = null
)
