/*
 * Wraps each alert API call in guardedApi, reading the API key from Auth first and raising an
 * error when it is missing, then sending it as a Bearer header.
 */
package it.obrotro.gtgseo.data

object AlertsRepository {

    /** Lista alert. onlyUnread=true → solo is_read=0. */
    suspend fun list(onlyUnread: Boolean): ApiResult<List<AlertItem>> = guardedApi {
        val key = Auth.apiKey() ?: error("Non autenticato")
        // 0 selects unread alerts; null is passed when all alerts are wanted, and the list is
        // requested with a limit of 200.
        val isReadFilter: Int? = if (onlyUnread) 0 else null
        Api.service.alerts("Bearer $key", isReadFilter, 200).data
    }

    suspend fun markRead(id: Int): ApiResult<Unit> = guardedApi {
        val key = Auth.apiKey() ?: error("Non autenticato")
        Api.service.markAlertRead("Bearer $key", id)
    }

    suspend fun markAllRead(): ApiResult<Unit> = guardedApi {
        val key = Auth.apiKey() ?: error("Non autenticato")
        Api.service.markAllAlertsRead("Bearer $key")
    }
}
