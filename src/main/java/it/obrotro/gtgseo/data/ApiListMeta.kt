package it.obrotro.gtgseo.data

import kotlinx.serialization.Serializable

/**
 * total_results counts every item on the server, not only this page.
 */
@Serializable
data class ApiListMeta(val total_results: Int = 0)
