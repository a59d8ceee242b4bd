package it.obrotro.gtgseo.data

import kotlinx.serialization.Serializable

/** Corpo delle liste paginate: { "data": [...], "meta": { "total_results": N } }. */
@Serializable
data class ApiListEnvelope<T>(val data: List<T>, val meta: ApiListMeta = ApiListMeta())
