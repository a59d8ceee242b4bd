/*
 * Fetches Search Console and GA4 data via Api.service: each call reads the key from Auth, sends it
 * as a Bearer header and returns the response's data inside guardedApi's ApiResult.
 */
package it.obrotro.gtgseo.data

object TrafficRepository {

    suspend fun gscSites(): ApiResult<List<String>> = guardedApi {
        // A null key throws IllegalStateException here, before any request is sent.
        val key = Auth.apiKey() ?: error("Non autenticato")
        Api.service.gscSites("Bearer $key").data
    }

    suspend fun searchConsole(site: String, range: Int = 28): ApiResult<SearchConsoleBundle> = guardedApi {
        val key = Auth.apiKey() ?: error("Non autenticato")
        Api.service.searchConsole("Bearer $key", site, range).data
    }

    suspend fun ga4Properties(): ApiResult<List<Ga4Property>> = guardedApi {
        val key = Auth.apiKey() ?: error("Non autenticato")
        Api.service.ga4Properties("Bearer $key").data
    }

    suspend fun analytics(property: String, range: Int = 28): ApiResult<AnalyticsBundle> = guardedApi {
        val key = Auth.apiKey() ?: error("Non autenticato")
        Api.service.analytics("Bearer $key", property, range).data
    }
}
