package it.obrotro.gtgseo

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@Config(qualifiers = "w400dp-h2400dp")
@RunWith(AndroidJUnit4::class)
class GlobalSearchTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = appRules(compose)

    private fun search(query: String, vararg shown: String) {
        compose.onNodeWithContentDescription("Cerca").performClick()
        compose.onNode(hasSetTextAction()).performTextInput(query)
        shown.forEach { compose.waitForText(it) }
    }

    /** Clicks a result; the search closes and the destination shows. */
    private fun open(result: String, label: String, destination: String) {
        compose.onNodeWithText(result, substring = true).performClick()
        compose.waitUntil { compose.onAllNodesWithText(label).fetchSemanticsNodes().isEmpty() }
        compose.waitForText(destination)
    }

    @Test
    fun searchOpensASiteAProjectAndAnAlert() {
        compose.onNodeWithText("Account").performClick()
        // Only the project's domain matches among projects; the site's host matches too.
        search("example.com", "PROGETTI RANK TRACKER")
        open("5 problemi", "SITI MONITORATI", "Corri Bene Shop - Scarpe da running online")
        // System back closes the search and keeps the audit open behind it.
        search("scarpe", "Shop scarpe")
        compose.back()
        compose.gone("PROGETTI RANK TRACKER")
        compose.onNodeWithText("Corri Bene Shop - Scarpe da running online").assertExists()
        // From the open audit: the project's name matches, no host does, and the project replaces the audit.
        search("scarpe", "Shop scarpe")
        compose.onNodeWithText("SITI MONITORATI").assertDoesNotExist()
        open("Shop scarpe", "PROGETTI RANK TRACKER", "Posizione media")
        compose.onNodeWithText("scarpe running pronatore").performClick()
        compose.waitForText("#97")
        // From a keyword's detail in the open project: site 12 and project 12 share their id; host, name and alert messages match.
        search("shop", "SITI MONITORATI", "5 problemi", "PROGETTI RANK TRACKER", "Shop scarpe", "NOTIFICHE")
        open("sceso da 58 a 51", "NOTIFICHE", "Ultimi 7 giorni")
    }
}
