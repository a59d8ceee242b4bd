package it.obrotro.gtgseo.data

import kotlinx.serialization.Serializable

/** Esito dell'aggiunta di keyword: aggiunte, saltate, rimosse. */
@Serializable
data class AddKeywordsResult(
    val added: Int = 0,
    val skipped: Int = 0,
    val removed: Int = 0,
)
