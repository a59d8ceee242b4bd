/*
 * Draws a 20 dp star icon whose shape, accessibility description and tint all follow one favorite
 * flag. When the flag is set, the star is filled and gold. Otherwise it is outlined and uses the
 * theme's onSurfaceVariant color.
 */
package it.obrotro.gtgseo.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import it.obrotro.gtgseo.ui.theme.GtgAccent

internal class FavoriteIcon(
    private val isFavorite: Boolean,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // The three conditionals must stay in step so the spoken description matches the visible
        // state.
        Icon(
        imageVector = if (isFavorite) Icons.Filled.Star else Icons.Filled.StarBorder,
        contentDescription = if (isFavorite) "Rimuovi dai preferiti" else "Aggiungi ai preferiti",
        tint = if (isFavorite) GtgAccent.gold else MaterialTheme.colorScheme.onSurfaceVariant,
        modifier = Modifier.size(20.dp),
        )
    }
}
