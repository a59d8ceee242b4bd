/*
 * Drives MainActivity under Robolectric through the Rank Tracker screens: the project list, a
 * project's detail with its position filter and refresh, keyword research that adds chosen ideas,
 * and one keyword's history. Each UI test waits for a text before acting, so it polls instead of
 * failing while data is still loading. Three of them start from openShop, which leaves the "Shop
 * scarpe" detail open. RankTrackerRulesTest runs without an activity and checks the position bands
 * of KeywordFilter.matches directly.
 */
package it.obrotro.gtgseo

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import it.obrotro.gtgseo.data.KeywordItem
import it.obrotro.gtgseo.ui.KeywordFilter
import it.obrotro.gtgseo.ui.matches
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** A tall screen, so every row of a project's detail is composed. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w480dp-h3000dp")
class RankTrackerTest {
    /**
     * Not annotated as a rule: it only takes effect as part of the chain that appRules builds from
     * it below.
     */
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = appRules(compose)

    /**
     * Matches the whole text exactly, so counting "#1" does not also count "#13". Returns 0 when
     * nothing matches, which lets waitUntil poll on it instead of failing.
     */
    private fun count(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().size

    /**
     * Opens the "Shop scarpe" project from the home screen and waits for "#13", a row shown only
     * while the list is unfiltered.
     */
    private fun openShop() {
        compose.waitForText("Siti")
        compose.onNodeWithText("Rank Tracker").performClick()
        compose.waitForText("Shop scarpe")
        compose.onNodeWithText("Shop scarpe").performClick()
        compose.waitForText("#13")
    }

    @Test
    fun projectListOpensAProject() {
        compose.waitForText("Siti")
        compose.onNodeWithText("Rank Tracker").performClick()
        compose.waitForText("Blog corsa")
        compose.onNodeWithText("7 keyword · aggiornato il", substring = true).assertExists()
        compose.onNodeWithText("Blog corsa").performClick()
        compose.waitForText("tabella allenamento 10 km")
        compose.onNodeWithText("blog.example.it").assertExists()
    }

    @Test
    fun top10FilterThenRefreshNow() {
        openShop()
        // hasClickAction narrows the match to the clickable chip, since onNode fails if more than
        // one node carries the text.
        compose.onNode(hasText("Top 10") and hasClickAction()).performClick()
        // Waiting for "#13" to disappear confirms the filter has applied before anything is
        // counted.
        compose.waitUntil { count("#13") == 0 }
        // Under Top 10, "#1" and "#8" each remain once, while "#34" and the unranked dash are
        // gone.
        assertEquals(listOf(1, 1, 0, 0), listOf("#1", "#8", "#34", "—").map(::count))
        // Scrolls first so the click reaches the button even when it is not in view.
        compose.onNodeWithText("Aggiorna ora").performScrollTo().performClick()
        compose.waitForText("7 keyword aggiornate")
        compose.waitForText("#7")
        // Once "#7" has appeared, no "#8" row is left.
        assertEquals(0, count("#8"))
    }

    @Test
    fun researchAddsChosenIdeasThenSkipsThem() {
        openShop()
        compose.onNodeWithText("Cerca keyword").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("calze")
        compose.onNodeWithText("Cerca").performClick()
        compose.waitForText("Vol. 1900 · KD 27", substring = true)
        compose.onNodeWithText("KD 27", substring = true).performClick()
        compose.onNodeWithText("Aggiungi (1)").performClick()
        compose.waitForText("Aggiunte 1, già presenti 0")
        // Passes only once the text is on two nodes, that is, after the add has landed.
        compose.waitUntil { count("calze running") == 2 }
        compose.onNodeWithText("KD 27", substring = true).performClick()
        compose.onNodeWithText("Aggiungi (1)").performClick()
        // The same idea added a second time is counted as already present, not added again.
        compose.waitForText("Aggiunte 0, già presenti 1")
    }

    @Test
    fun keywordHistoryShowsItsPoints() {
        openShop()
        compose.onNodeWithText("scarpe running pronatore").performClick()
        compose.waitForText("#97")
        compose.onNodeWithText("#95").assertExists()
        // The dash is the same unranked mark that is counted in the filter test.
        compose.waitUntil { count("—") == 4 }
    }
}

class RankTrackerRulesTest {
    @Test
    fun keywordFilterBands() {
        // The values sit on each side of the 10 and 20 boundaries, plus null for an unranked
        // keyword.
        val positions = listOf(1, 10, 11, 20, 21, null)
        val items = positions.mapIndexed { i, p -> KeywordItem(i, "k$i", p) }
        // Returns the last positions of the matching items, in their original order.
        fun band(f: KeywordFilter) = items.filter { f.matches(it) }.map { it.last_position }
        assertEquals(positions, band(KeywordFilter.ALL))
        assertEquals(listOf(1, 10), band(KeywordFilter.TOP10))
        // TOP20 includes the TOP10 band. Only 21 falls beyond 20, and null matches NOT_RANKED
        // alone.
        assertEquals(listOf(1, 10, 11, 20), band(KeywordFilter.TOP20))
        assertEquals(listOf(21), band(KeywordFilter.BEYOND))
        assertEquals(listOf(null), band(KeywordFilter.NOT_RANKED))
    }
}
