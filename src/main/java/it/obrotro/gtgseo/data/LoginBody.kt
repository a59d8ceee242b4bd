package it.obrotro.gtgseo.data

import kotlinx.serialization.Serializable

/** Login request body. */
@Serializable
data class LoginBody(
    val email: String,
    val password: String,
    val twofa_token: String? = null,
)
