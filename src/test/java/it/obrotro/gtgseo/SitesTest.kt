/*
 * Robolectric UI tests of the site list and of one site's screens, run against MainActivity. The
 * list test checks the summary figures, the filter chips and a favourite that moves a site up and
 * survives the activity being recreated. The other tests open example.it: a check marked resolved
 * that stays on after recreation, the spider scans limited to that site's host with their pages,
 * and the traffic tabs, where a range chip changes the totals. Order on screen is read from node
 * bounds. The recreate-based tests require state to outlive the activity instance.
 */
package it.obrotro.gtgseo

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso
import androidx.test.ext.junit.runners.AndroidJUnit4
import it.obrotro.gtgseo.data.WidgetPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp")
class SitesTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = appRules(compose)

    private fun click(text: String) = compose.onNodeWithText(text).performClick()
    /**
     * The top edge in root coordinates, so a smaller value means higher on the screen.
     */
    private fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top
    /**
     * Waits up to 10 seconds for every node with the text to disappear, rather than asserting at
     * once.
     */
    private fun gone(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isEmpty()
    }
    private fun reopen() {
        // Destroys and rebuilds the activity, so whatever is asserted afterwards must have
        // survived that.
        compose.activityRule.scenario.recreate()
        compose.waitForText("nuovo.example.it")
    }
    /**
     * Selects the star icon inside the given host's row by its description, which changes from add
     * to remove once the site is a favourite.
     */
    private fun star(description: String, host: String) = hasContentDescription(description) and hasParent(hasText(host))
    private fun openExampleIt() {
        compose.waitForText("nuovo.example.it")
        click("example.it")
        compose.waitForText("Corri Bene - Negozio di running")
    }

    @Test
    fun listFiltersAndKeepsAFavouriteFirst() {
        compose.waitForText("nuovo.example.it")
        compose.onNodeWithText("2 con problemi").assertExists()
        compose.onNodeWithText("73").assertExists() // (51 + 72 + 96) / 3: the never audited site is left out
        // The same average is also saved in WidgetPrefs, read here through the application
        // context.
        assertEquals(73, WidgetPrefs.avgScore(ApplicationProvider.getApplicationContext()))

        click("Con problemi")
        gone("nuovo.example.it")
        compose.onNodeWithText("blog.example.it").assertDoesNotExist()
        compose.onNodeWithText("shop.example.com").assertExists()
        click("Tutti")
        compose.waitForText("blog.example.it")
        // Before any favourite is set, blog.example.it sits below nuovo.example.it.
        assertTrue(top("blog.example.it") > top("nuovo.example.it"))

        compose.onNode(star("Aggiungi ai preferiti", "blog.example.it")).performClick()
        // Polls, because the list reorders after the click rather than at the same moment.
        compose.waitUntil { top("blog.example.it") < top("nuovo.example.it") }
        reopen()
        assertTrue(top("blog.example.it") < top("nuovo.example.it"))
        // After recreation the star offers removal, showing that the favourite was kept.
        compose.onNode(star("Rimuovi dai preferiti", "blog.example.it")).assertExists()
    }

    @Test
    fun aCheckMarkedResolvedStaysResolved() {
        openExampleIt()
        compose.onNodeWithText("Analisi del", substring = true).assertExists()
        // The toggle that sits beside the "Missing meta description" label.
        val resolved = isToggleable() and hasAnySibling(hasText("Missing meta description"))
        compose.onNode(resolved).performClick()
        compose.onNode(resolved).assertIsOn()
        reopen()
        openExampleIt()
        compose.waitForText("Missing meta description")
        compose.onNode(resolved).assertIsOn()
    }

    @Test
    fun spiderListsTheScansOfTheHostAndAScansPages() {
        openExampleIt()
        click("Spider")
        compose.waitForText("Scansione completa") // https://www.example.it/
        // Only scans of the site's own host are listed.
        compose.onNodeWithText("http://example.it").assertExists()
        compose.onNodeWithText("Shop").assertDoesNotExist() // https://shop.example.com/
        click("Scansione completa")
        compose.waitForText("https://www.example.it/scarpe-running/")
        compose.onNodeWithText("Pagine scansionate").assertExists()
        compose.onAllNodesWithText("Meta description mancante").assertCountEquals(3) // 7102, 7103, 7105
        // Pressing back leaves the scan's pages and returns to the scan list.
        Espresso.pressBack()
        compose.waitForText("http://example.it")
        // Closing the tool returns to the site's detail, where "Condividi" is shown.
        compose.onNodeWithContentDescription("Chiudi").performClick()
        compose.waitForText("Condividi")
    }

    @Test
    fun trafficShowsBothTabsAndARangeChangesTheTotals() {
        openExampleIt()
        click("Traffico")
        compose.waitForText("https://www.example.it/")
        click("https://www.example.it/")
        compose.waitForText("4690") // 28 days
        compose.onNodeWithText("198").assertExists()
        // Switching the range from the default to 7 days changes both totals shown.
        click("7 giorni")
        compose.waitForText("2600")
        compose.onNodeWithText("117").assertExists()
        // The second tab lists properties, and opening one shows its own total.
        click("Google Analytics")
        compose.waitForText("properties/123456")
        click("properties/123456")
        compose.waitForText("420") // sessions, 28 days
        compose.onNodeWithContentDescription("Chiudi").performClick()
        compose.waitForText("Condividi")
    }
}
