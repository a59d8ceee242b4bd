/*
 * Serializable record of a user's numeric id, name and email.
 */
package it.obrotro.gtgseo.data

import kotlinx.serialization.Serializable

@Serializable
data class UserSummary(val id: Int, val name: String, val email: String)
