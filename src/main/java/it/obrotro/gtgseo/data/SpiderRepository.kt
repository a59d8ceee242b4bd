/*
 * Loads the scan list and one scan's pages through Api.service, sending the stored key as a Bearer
 * header, each inside guardedApi.
 */
package it.obrotro.gtgseo.data

object SpiderRepository {
    suspend fun scans(): ApiResult<List<SpiderScan>> = guardedApi {
        // checkNotNull throws with this message before any request is made when no key is stored.
        val key = checkNotNull(Auth.apiKey()) { "Non autenticato" }
        Api.service.spiderScans("Bearer $key").data
    }

    suspend fun pages(scanId: Int): ApiResult<SpiderPagesResult> = guardedApi {
        val key = checkNotNull(Auth.apiKey()) { "Non autenticato" }
        val r = Api.service.spiderPages("Bearer $key", scanId)
        // Keeps only the response's data and meta.total_results.
        SpiderPagesResult(r.data, r.meta.total_results)
    }
}
