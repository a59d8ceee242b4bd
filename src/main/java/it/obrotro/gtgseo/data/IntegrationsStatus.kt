/*
 * Flags for which integrations are configured or connected, plus the linked Google email if any.
 */
package it.obrotro.gtgseo.data

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so absent keys decode as false or null.
 */
@Serializable
data class IntegrationsStatus(
    val dataforseo_configured: Boolean = false,
    val google_configured: Boolean = false,
    val google_connected: Boolean = false,
    val google_email: String? = null,
    val api_enabled: Boolean = false,
)
