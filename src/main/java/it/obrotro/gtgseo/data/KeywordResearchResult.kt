package it.obrotro.gtgseo.data

import kotlinx.serialization.Serializable

/** Keyword research result: the seed idea plus related, question and suggestion ideas. */
@Serializable
data class KeywordResearchResult(
    val seed: KeywordIdea,
    val related: List<KeywordIdea> = emptyList(),
    val questions: List<KeywordIdea> = emptyList(),
    val suggestions: List<KeywordIdea> = emptyList(),
)
