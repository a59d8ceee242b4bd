/*
 * Wraps a payload of type T under a `data` key, which decoding requires because it has no default.
 */
package it.obrotro.gtgseo.data

import kotlinx.serialization.Serializable

@Serializable
data class ApiEnvelope<T>(val data: T)
