package it.obrotro.gtgseo.data

import kotlinx.serialization.Serializable

// Alert (notifiche) restituiti dall'API.
@Serializable
data class AlertItem(
    val id: Int,
    val type: String,
    val severity: String,
    val message: String,
    val is_read: Boolean = false,
    val datetime: String? = null
)
