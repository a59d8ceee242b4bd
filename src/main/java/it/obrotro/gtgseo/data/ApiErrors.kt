package it.obrotro.gtgseo.data

import retrofit2.HttpException
import java.io.IOException

/** Sessione scaduta o chiave revocata: il server risponde 401. */
fun Exception.isUnauthorized(): Boolean = this is HttpException && code() == 401

/**
 * The server's own error title first; then offline, when the device has no validated network;
 * else a plain message.
 */
fun Exception.apiErrorMessage(): String {
    if (this is HttpException) {
        val title = runCatching {
            response()?.errorBody()?.string()?.let { Api.json.decodeFromString<ApiErrorEnvelope>(it) }
                ?.errors?.firstOrNull { !it.title.isNullOrBlank() }?.title
        }.getOrNull()
        if (title != null) return title
    }
    if (!Connectivity.isOnline(Api.appContext)) return "Sei offline: controlla la connessione e riprova."
    return when (this) {
        is HttpException -> "Errore del server (${code()}). Riprova più tardi."
        is IOException -> "Impossibile contattare il server. Riprova più tardi."
        else -> message?.takeIf { it.isNotBlank() } ?: "Si è verificato un errore imprevisto."
    }
}
