/*
 * Supplies the app's Material 3 theme. GtgSeoTheme always applies the fixed light scheme
 * GtgLightColors with GtgTypography, and provides a GtgMotion through LocalGtgMotion so
 * composables inside it read shared transition durations. Colors and fonts reach only composables
 * placed inside GtgSeoTheme, while LocalGtgMotion still falls back to a default GtgMotion outside
 * it.
 */
package it.obrotro.gtgseo.ui.theme

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.tween
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/** Durate condivise delle transizioni (dissolvenze di navigazione, ricerca e guida). */
class GtgMotion(val settleMs: Int = 300) {
    /**
     * Uses the ms passed in, not settleMs; callers who want the shared duration pass settleMs
     * themselves.
     */
    fun settleFadeTween(ms: Int): FiniteAnimationSpec<Float> = tween(ms)
}

val LocalGtgMotion: ProvidableCompositionLocal<GtgMotion> = staticCompositionLocalOf { GtgMotion() }

private val GtgLightColors = lightColorScheme(
    primary = gtgBluNotte,
    onPrimary = Color.White,
    primaryContainer = Color(0xFFDCE4F2),
    onPrimaryContainer = gtgBluNotte,
    secondary = gtgGrigioTech,
    onSecondary = Color.White,
    tertiary = GtgAccent.gold,
    onTertiary = gtgBluNotte,
    background = Color(0xFFF5F6F8),
    onBackground = gtgBluNotte,
    surface = Color.White,
    onSurface = gtgBluNotte,
    surfaceVariant = Color(0xFFE9ECF1),
    onSurfaceVariant = gtgGrigioTech,
)

/** Tema dell'app: schema chiaro con i colori del marchio, Poppins e Lato. */
@Composable
fun GtgSeoTheme(content: @Composable () -> Unit) {
    // A default GtgMotion, so settleMs is 300 for everything inside the theme.
    CompositionLocalProvider(LocalGtgMotion provides GtgMotion()) {
        MaterialTheme(
            colorScheme = GtgLightColors,
            typography = GtgTypography,
            content = content,
        )
    }
}
