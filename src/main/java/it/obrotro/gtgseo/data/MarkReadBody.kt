package it.obrotro.gtgseo.data

import kotlinx.serialization.Serializable

/** Body PATCH delle notifiche: il default le segna come lette. */
@Serializable
data class MarkReadBody(val is_read: Boolean = true)
