package it.obrotro.gtgseo.data

import kotlinx.serialization.Serializable

/** Body con le keyword da aggiungere: { "keywords": [...] }. */
@Serializable
data class AddKeywordsBody(val keywords: List<String>)
