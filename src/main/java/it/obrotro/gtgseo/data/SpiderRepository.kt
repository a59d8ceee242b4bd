package it.obrotro.gtgseo.data

object SpiderRepository {
    suspend fun scans(): ApiResult<List<SpiderScan>> = guardedApi {
        // A missing API key throws inside guardedApi before any request is sent.
        val k = checkNotNull(Auth.apiKey()) { "Non autenticato" }
        Api.service.spiderScans("Bearer $k").data
    }

    suspend fun pages(scanId: Int): ApiResult<SpiderPagesResult> = guardedApi {
        val k = checkNotNull(Auth.apiKey()) { "Non autenticato" }
        val r = Api.service.spiderPages("Bearer $k", scanId)
        SpiderPagesResult(r.data, r.meta.total_results)
    }
}
