package it.obrotro.gtgseo.data

import kotlinx.serialization.Serializable

// Request Body for Keyword Research
@Serializable
data class KeywordResearchBody(
    val keyword: String,
    val location_code: Int? = null, // Optional
    val language_code: String? = null // Optional
)
