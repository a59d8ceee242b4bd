/*
 * Wraps the API reads (website list, latest audit, audit detail, archived audit history) in
 * guardedApi, so callers get an ApiResult instead of an exception. Each call first reads the key
 * from Auth and sends it as a Bearer header.
 */
package it.obrotro.gtgseo.data

import java.util.concurrent.CancellationException

object WebsitesRepository {
    suspend fun list(): ApiResult<List<WebsiteSummary>> = guardedApi {
        val key = Auth.apiKey() ?: error("Non autenticato")
        Api.service.websites("Bearer $key").data
    }

    suspend fun latestAudit(websiteId: Int): ApiResult<AuditSummary?> = guardedApi {
        val key = Auth.apiKey() ?: error("Non autenticato")
        // The third argument is 1, and firstOrNull keeps at most one item, so an empty list yields
        // Success(null).
        Api.service.audits("Bearer $key", websiteId, 1).data.firstOrNull()
    }

    suspend fun auditDetail(auditId: Int): ApiResult<AuditDetail> = guardedApi {
        val key = Auth.apiKey() ?: error("Non autenticato")
        Api.service.audit("Bearer $key", auditId).data
    }

    suspend fun scoreHistory(auditId: Int): ApiResult<List<ArchivedAuditSummary>> = guardedApi {
        val key = Auth.apiKey() ?: error("Non autenticato")
        Api.service.archivedAudits("Bearer $key", auditId).data
    }
}

/**
 * Cancellation is rethrown so it still propagates. Any other exception, including the missing-key
 * error, becomes a Failure.
 */
suspend fun <T> guardedApi(block: suspend () -> T): ApiResult<T> = try {
    ApiResult.Success(block())
} catch (e: CancellationException) {
    throw e
} catch (e: Exception) {
    // Sessione scaduta/revocata: logout.
    if (e.isUnauthorized()) Auth.logout()
    ApiResult.Failure(e.apiErrorMessage(), e.isUnauthorized())
}
