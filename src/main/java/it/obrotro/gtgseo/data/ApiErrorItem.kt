/*
 * Describes one error entry; title, status and code may each be absent and then decode to null.
 */
package it.obrotro.gtgseo.data

import kotlinx.serialization.Serializable

@Serializable
data class ApiErrorItem(
    val title: String? = null,
    val status: String? = null,
    val code: String? = null,
)
