/*
 * Fetches integration status, throwing inside guardedApi when no API key is stored, otherwise
 * sending it as a Bearer header.
 */
package it.obrotro.gtgseo.data

/** Stato delle integrazioni dell'account. */
object AccountRepository {
    suspend fun status(): ApiResult<IntegrationsStatus> = guardedApi {
        val key = Auth.apiKey() ?: throw IllegalStateException("Non autenticato")
        Api.service.status("Bearer $key").data
    }
}
