/*
 * Holds a GA4 property's identifier, display name and account; defaulted fields let
 * kotlinx.serialization decode input lacking them.
 */
package it.obrotro.gtgseo.data

import kotlinx.serialization.Serializable

@Serializable
data class Ga4Property(
    val property: String = "",
    val displayName: String = "",
    val account: String = "",
)
