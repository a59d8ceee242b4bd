/*
 * Wraps the Rank Tracker endpoints of Api.service in suspend calls that run inside guardedApi.
 * Each method reads the API key from Auth, sends it as a Bearer header, and returns the response's
 * data field. No state is kept between calls, and every call reads the key again, so a change of
 * login applies to the next request.
 */
package it.obrotro.gtgseo.data

/** Repository del modulo Rank Tracker (progetti, posizioni, keyword research). */
object RankTrackerRepository {

    suspend fun list(): ApiResult<List<ProjectSummary>> = guardedApi {
        // With no key, this throws IllegalStateException inside the guardedApi block before any
        // request is sent.
        val key = Auth.apiKey() ?: throw IllegalStateException("Non autenticato")
        Api.service.projects("Bearer $key").data
    }

    suspend fun detail(projectId: Int): ApiResult<ProjectDetail> = guardedApi {
        val key = Auth.apiKey() ?: throw IllegalStateException("Non autenticato")
        Api.service.project("Bearer $key", projectId).data
    }

    /** Lancia un refresh delle posizioni del progetto. */
    suspend fun refresh(projectId: Int): ApiResult<RefreshResult> = guardedApi {
        val key = Auth.apiKey() ?: throw IllegalStateException("Non autenticato")
        Api.service.refreshProject("Bearer $key", projectId).data
    }

    suspend fun keywordHistory(keywordId: Int): ApiResult<KeywordHistoryResult> = guardedApi {
        val key = Auth.apiKey() ?: throw IllegalStateException("Non autenticato")
        Api.service.keywordHistory("Bearer $key", keywordId).data
    }

    /** Keyword Research a partire da una keyword. */
    suspend fun keywordResearch(keyword: String): ApiResult<KeywordResearchResult> = guardedApi {
        val key = Auth.apiKey() ?: throw IllegalStateException("Non autenticato")
        // The single keyword becomes the request body through KeywordResearchBody.
        Api.service.keywordResearch("Bearer $key", KeywordResearchBody(keyword)).data
    }

    /** Aggiunge keyword al progetto. */
    suspend fun addKeywords(projectId: Int, keywords: List<String>): ApiResult<AddKeywordsResult> =
        guardedApi {
            val key = Auth.apiKey() ?: throw IllegalStateException("Non autenticato")
            // The list is sent unchanged in AddKeywordsBody, with no trimming or removal of
            // duplicates here.
            Api.service.addKeywords("Bearer $key", projectId, AddKeywordsBody(keywords)).data
        }
}
