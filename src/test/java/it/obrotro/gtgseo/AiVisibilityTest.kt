/*
 * Robolectric test that opens the AI Visibility section and visits each of its tabs, waiting for
 * the rows the stub server returns. The tall screen lets every row compose at once. Native
 * graphics mode makes the window actually render, which accentLeftOf needs in order to read
 * pixels.
 */
package it.obrotro.gtgseo

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import it.obrotro.gtgseo.ui.theme.gtgBluNotte
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@Config(qualifiers = "w400dp-h2400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(AndroidJUnit4::class)
class AiVisibilityTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = appRules(compose)

    private fun tab(label: String, vararg rows: String) {
        // Only labels inside a scrollable ancestor count, because AI Visibility is also the name
        // of the section button clicked first.
        compose.onNode(hasText(label) and hasAnyAncestor(hasScrollAction())).performClick()
        rows.forEach { compose.waitForText(it) }
    }

    /** Whether a pixel of the accent's color shows left of the text, at the text's middle height. */
    private fun accentLeftOf(text: String, accent: Color): Boolean {
        val bounds = compose.onNodeWithText(text).fetchSemanticsNode().boundsInWindow
        val root = compose.activity.window.decorView
        val screen = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(screen))
        // Scans the bitmap row at the text's vertical center, from x 0 up to the text's left edge,
        // for an exact ARGB match. For text at left 48 with center 300, it checks pixels 0 to 47
        // on row 300.
        return (0 until bounds.left.toInt()).any { screen.getPixel(it, bounds.center.y.toInt()) == accent.toArgb() }
    }

    @Test
    fun everyTabShowsItsRows() {
        // Makes opening a link fail for lack of a resolving activity, which the app reports as no
        // browser found.
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).checkActivities(true)
        compose.onNodeWithText("AI Visibility").performClick()
        tab("GEO Audit", "example.it", "shop.example.com")
        // The card's accent bar runs its whole height, beside the host.
        assertTrue(accentLeftOf("example.it", gtgBluNotte))
        compose.onNodeWithText("llmstxt.org").performClick()
        compose.waitForText("Nessun browser trovato", substring = true)
        tab("AI Visibility", "citato in 9/20 prompt", "citato in 4/20 prompt")
        tab("AI Engine", "migliori scarpe running", "negozio running milano")
        tab("AI Competitor", "vs passoveloce.example.com, runlab.example.it", "vs scarpeok.example.com")
        tab(
            "Prompt Research", "Quali sono le migliori scarpe da running per principianti?",
            "Dove comprare scarpe running a Milano?", "Come scegliere scarpe da trail running?",
        )
    }
}
