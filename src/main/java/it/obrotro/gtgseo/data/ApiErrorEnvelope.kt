/*
 * Holds decoded error items; a missing errors field decodes to an empty list instead of failing.
 */
package it.obrotro.gtgseo.data

import kotlinx.serialization.Serializable

@Serializable
data class ApiErrorEnvelope(val errors: List<ApiErrorItem> = emptyList())
