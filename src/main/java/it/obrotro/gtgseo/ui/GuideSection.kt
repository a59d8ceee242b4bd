package it.obrotro.gtgseo.ui

import androidx.compose.ui.graphics.vector.ImageVector

/** Una voce della guida. */
internal data class GuideSection(
    val icon: ImageVector,
    val title: String,
    val description: String,
)
