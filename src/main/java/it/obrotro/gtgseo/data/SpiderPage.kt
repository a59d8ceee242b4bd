/*
 * Holds one page's record as a serializable value: its URL, status code, score, title and
 * description, indexing flags, link and word counts, and issue list.
 */
package it.obrotro.gtgseo.data

import kotlinx.serialization.Serializable

/**
 * Property names are used as the serialized keys. When decoding, an absent key falls back to the
 * default given here, but a missing id fails because it has no default.
 */
@Serializable
data class SpiderPage(
    val id:              Int,
    val url:             String        = "",
    val status_code:     Int           = 0,
    val score:           Int?          = null,
    val title:           String?       = null,
    val meta_description: String?      = null,
    val is_indexable:    Boolean       = true,
    val is_noindex:      Boolean       = false,
    val words_count:     Int           = 0,
    val images_no_alt:   Int           = 0,
    val internal_links:  Int           = 0,
    val external_links:  Int           = 0,
    val issues:          List<String>  = emptyList()
)
