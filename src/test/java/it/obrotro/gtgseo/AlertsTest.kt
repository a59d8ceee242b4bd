/*
 * Robolectric tests of the Notifiche screen against the stub server's seven alerts. They cover
 * grouping under day headers, the Gravi filter, and how marking alerts read reaches the screen
 * summary, the bottom-bar badge, WidgetPrefs and AlertsRepository. Order checks compare vertical
 * tops from semantics bounds rather than tree order.
 */
package it.obrotro.gtgseo

import android.app.Application
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import it.obrotro.gtgseo.data.AlertsRepository
import it.obrotro.gtgseo.data.ApiResult
import it.obrotro.gtgseo.data.WidgetPrefs
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** A tall screen, so the whole alert list is composed at once. */
@Config(qualifiers = "w400dp-h2400dp")
@RunWith(AndroidJUnit4::class)
class AlertsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = appRules(compose)

    private fun openAlerts() {
        compose.onNodeWithText("Notifiche").performClick()
        compose.waitForText("Ultimi 7 giorni")
    }

    /**
     * fetchSemanticsNode fails unless exactly one node contains the text, so each probe text must
     * be unique on screen.
     */
    private fun top(text: String) = compose.onNodeWithText(text, substring = true).fetchSemanticsNode().boundsInRoot.top

    private fun count(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().size

    @Test
    fun alertsAreGroupedByDayAndFiltered() {
        openAlerts()
        compose.onNodeWithText("7 notifiche · 2 gravi · 3 avvisi").assertExists()
        // Today 501, yesterday 504, 3 days ago 505, 15 days ago 509: each under its own header.
        val order = listOf(
            "Oggi", "dalla posizione 6 alla 8", "Ieri", "Audit completato per blog", "Questa settimana",
            "sceso da 58 a 51", "Più vecchie", "non ha risposto per 10 minuti",
        ).map(::top)
        // The tops sorted ascending equal the list only if every header and row appears in exactly
        // this order down the screen.
        assertEquals(order.sorted(), order)

        compose.onNodeWithText("Gravi").performClick()
        compose.waitForText("5 non lette (tutte)")
        // Under Gravi the three grave alerts stay and the others go. Questa settimana, whose
        // listed alert was filtered out, is not shown.
        assertEquals(listOf(1, 1, 1, 0, 0, 0), listOf("dalla posizione 6", "errori 5xx", "non ha risposto", "certificato SSL", "sceso da 58", "Questa settimana").map(::count))
    }

    /** The badge's text shows only in the unmerged tree. */
    private fun badge(n: String) = compose.onAllNodesWithText(n, useUnmergedTree = true).fetchSemanticsNodes().size

    @Test
    fun markingReadUpdatesTheBadgeAndTheWidget() {
        // Signed in, the count shows before Notifiche is opened.
        compose.waitUntil(10_000) { badge("5") == 1 }
        assertEquals(5, WidgetPrefs.unreadAlerts(app))
        openAlerts()
        compose.onNodeWithText("dalla posizione 6 alla 8", substring = true).performClick()
        // Opening one unread alert marks it read, so 5 becomes 4 on the screen, in the badge and
        // in WidgetPrefs.
        compose.waitForText("4 non lette")
        assertEquals(1, badge("4"))
        assertEquals(4, WidgetPrefs.unreadAlerts(app))

        compose.onNodeWithText("Segna tutte come lette").performClick()
        compose.waitUntil { count("non lette") == 0 }
        assertEquals(0, badge("4"))
        assertEquals(0, WidgetPrefs.unreadAlerts(app))
        // The cast fails the test if the call returns anything but Success.
        assertEquals(emptyList<Any>(), (runBlocking { AlertsRepository.list(true) } as ApiResult.Success).value)
    }
}
