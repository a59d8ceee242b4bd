/*
 * Serializable keyword record; its three integers are optional, defaulting to null when absent.
 */
package it.obrotro.gtgseo.data

import kotlinx.serialization.Serializable

@Serializable
data class ProjectMovement(
    val keyword: String,
    val delta: Int? = null,
    val from: Int? = null,
    val to: Int? = null,
)
