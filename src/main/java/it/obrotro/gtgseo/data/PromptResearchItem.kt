/*
 * Serializable prompt record where only id is required when decoding.
 */
package it.obrotro.gtgseo.data

import kotlinx.serialization.Serializable

@Serializable
data class PromptResearchItem(
    val id: Int,
    val prompt: String = "",
    val language: String? = null,
    val datetime: String? = null,
)
