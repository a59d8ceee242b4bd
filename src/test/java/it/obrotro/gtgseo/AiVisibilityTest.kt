package it.obrotro.gtgseo

import android.app.Application
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@Config(qualifiers = "w400dp-h2400dp")
@RunWith(AndroidJUnit4::class)
class AiVisibilityTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = appRules(compose)

    private fun tab(label: String, vararg rows: String) {
        compose.onNode(hasText(label) and hasAnyAncestor(hasScrollAction())).performClick()
        rows.forEach { compose.waitForText(it) }
    }

    @Test
    fun everyTabShowsItsRows() {
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).checkActivities(true)
        compose.onNodeWithText("AI Visibility").performClick()
        tab("GEO Audit", "example.it", "shop.example.com")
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
