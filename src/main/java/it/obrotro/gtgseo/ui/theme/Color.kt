package it.obrotro.gtgseo.ui.theme

import androidx.compose.ui.graphics.Color

/** Colori del marchio. */
val gtgBluNotte = Color(0xFF0B1F3A)
val gtgGrigioTech = Color(0xFF5B6573)

/** Colori d'accento (preferiti e simili). */
object GtgAccent {
    val gold = Color(0xFFE0A526)
}
