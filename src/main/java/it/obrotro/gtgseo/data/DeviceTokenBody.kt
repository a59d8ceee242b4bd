/*
 * Serializable body carrying a device token, a platform that defaults to android, and an optional
 * app version.
 */
package it.obrotro.gtgseo.data

import kotlinx.serialization.Serializable

@Serializable
data class DeviceTokenBody(
    val token: String,
    val platform: String = "android",
    val app_version: String? = null,
)
