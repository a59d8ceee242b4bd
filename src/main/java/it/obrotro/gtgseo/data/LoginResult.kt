package it.obrotro.gtgseo.data

import kotlinx.serialization.Serializable

/**
 * Data of POST login: the key and user on success, or only twofa_required when a code is needed.
 */
@Serializable
data class LoginResult(
    val api_key: String? = null,
    val user: UserSummary? = null,
    val twofa_required: Boolean = false,
)
