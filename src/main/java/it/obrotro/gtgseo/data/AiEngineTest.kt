/*
 * Holds one serializable engine-test result; only id is required, and a missing score or datetime
 * decodes as null.
 */
package it.obrotro.gtgseo.data

import kotlinx.serialization.Serializable

@Serializable
data class AiEngineTest(
    val id: Int,
    val keyword: String = "",
    val url: String = "",
    val score: Int? = null,
    val datetime: String? = null
)
