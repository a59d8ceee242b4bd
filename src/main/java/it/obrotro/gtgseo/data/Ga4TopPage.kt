/*
 * Pairs a page with its view count; both fields are optional when decoding, thanks to their
 * defaults.
 */
package it.obrotro.gtgseo.data

import kotlinx.serialization.Serializable

@Serializable
data class Ga4TopPage(
    val page: String = "",
    val views: Int = 0,
)
