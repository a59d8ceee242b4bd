/*
 * Holds one stored account's identity and API key as a kotlinx-serializable value.
 */
package it.obrotro.gtgseo.data

import kotlinx.serialization.Serializable

@Serializable
data class SavedAccount(
    val id: Int,
    val name: String,
    val email: String,
    val apiKey: String,
)
