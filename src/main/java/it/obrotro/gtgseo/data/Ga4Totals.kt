/*
 * Holds aggregate traffic and engagement figures; every field defaults to zero, so keys missing
 * from the input still decode.
 */
package it.obrotro.gtgseo.data

import kotlinx.serialization.Serializable

/**
 * Serialized keys are the property names exactly, so they stay in snake_case.
 */
@Serializable
data class Ga4Totals(
    val sessions:             Int = 0,
    val active_users:         Int = 0,
    val new_users:            Int = 0,
    val page_views:           Int = 0,
    val engagement_rate:      Double = 0.0,
    val avg_session_duration: Double = 0.0,
)
