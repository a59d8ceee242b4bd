package it.obrotro.gtgseo.data

/** Esito di una chiamata API: il valore, o il messaggio d'errore da mostrare. */
sealed class ApiResult<out T> {
    data class Success<out T>(val value: T) : ApiResult<T>()

    /**
     * unauthorized is true for an HTTP 401, after which guardedApi has already logged out.
     */
    data class Failure(val message: String, val unauthorized: Boolean = false) : ApiResult<Nothing>()
}
