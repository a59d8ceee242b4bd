/*
 * Response data of a project refresh. refreshed takes its default of 0 when the payload lacks the
 * field.
 */
package it.obrotro.gtgseo.data

import kotlinx.serialization.Serializable

@Serializable
data class RefreshResult(val refreshed: Int = 0)
