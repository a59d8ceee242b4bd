/*
 * Five suspend calls fetch AI-visibility data the same way: each reads the stored API key, sends
 * it as a Bearer token to its own Api.service endpoint and returns only the response's data, all
 * inside a guardedApi block.
 */
package it.obrotro.gtgseo.data

object AiVisibilityRepository {
    suspend fun geoAudits() = guardedApi {
        // Without a key no request is made; the exception is raised inside the guardedApi block.
        val key = Auth.apiKey() ?: throw IllegalStateException("Non autenticato")
        Api.service.geoAudits("Bearer $key").data
    }
    suspend fun aiVisibility() = guardedApi {
        val key = Auth.apiKey() ?: throw IllegalStateException("Non autenticato")
        Api.service.aiVisibility("Bearer $key").data
    }
    suspend fun aiEngineTests() = guardedApi {
        val key = Auth.apiKey() ?: throw IllegalStateException("Non autenticato")
        Api.service.aiEngineTests("Bearer $key").data
    }
    suspend fun aiCompetitorReports() = guardedApi {
        val key = Auth.apiKey() ?: throw IllegalStateException("Non autenticato")
        Api.service.aiCompetitorReports("Bearer $key").data
    }
    suspend fun promptResearch() = guardedApi {
        val key = Auth.apiKey() ?: throw IllegalStateException("Non autenticato")
        Api.service.promptResearch("Bearer $key").data
    }
}
