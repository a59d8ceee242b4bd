/*
 * Colours 0-100 scores in three bands and draws them as tinted circles, or draws a dash for a site
 * never analysed. scoreColor picks the band. ScoreBadge and NeverAuditedBadge both delegate to
 * ScoreCircle, which uses one colour for the text, the border and a faint fill.
 */
package it.obrotro.gtgseo.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Colore di un punteggio 0-100: rosso sotto 50, ambra sotto 80, verde altrimenti. */
fun scoreColor(score: Int): Color = when {
    // At the boundaries, 49 is red, 50 and 79 are amber, and 80 is green. Values outside 0-100
    // still land in the end bands.
    score < 50 -> Color(0xFFD32F2F)
    score < 80 -> Color(0xFFF59E0B)
    else -> Color(0xFF2E7D32)
}

/** Cerchio con il punteggio, del colore della sua fascia; size in dp. */
@Composable
fun ScoreBadge(score: Int, size: Int) {
    ScoreCircle(text = "$score", color = scoreColor(score), size = size)
}

/** Cerchio neutro con "—" per un sito mai analizzato. */
@Composable
fun NeverAuditedBadge(size: Int) {
    ScoreCircle(text = "—", color = MaterialTheme.colorScheme.onSurfaceVariant, size = size)
}

@Composable
private fun ScoreCircle(text: String, color: Color, size: Int) {
    Box(
        Modifier
            .size(size.dp)
            .clip(CircleShape)
            .background(color.copy(alpha = 0.12f))
            .border(2.dp, color, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        // The font is 36% of the diameter, so size 40 gives 14.4 sp. Being in sp, it follows the
        // user's font scale while the circle stays in dp.
        Text(text, color = color, fontWeight = FontWeight.Bold, fontSize = (size * 0.36f).sp)
    }
}
