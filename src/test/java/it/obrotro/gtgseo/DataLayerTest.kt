/*
 * Tests the data layer from four sides, each a nested class under Enclosed. They cover JSON
 * decoding through Api.json with no app running, a refused API key ending the session, failed
 * calls told apart by the device's network state, and the home-screen widget following stored
 * values. The UI cases run MainActivity on appRules with Mario signed in, and Offline swaps the
 * API address before launch through beforeStart.
 */
package it.obrotro.gtgseo

import android.app.Application
import android.appwidget.AppWidgetManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.widget.TextView
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import it.obrotro.gtgseo.data.Api
import it.obrotro.gtgseo.data.ApiListEnvelope
import it.obrotro.gtgseo.data.AuditIssues
import it.obrotro.gtgseo.data.Auth
import it.obrotro.gtgseo.data.ProjectStats
import it.obrotro.gtgseo.widget.GtgSeoWidgetProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.experimental.runners.Enclosed
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.net.ServerSocket

/** Decoding, session expiry, offline errors and the home-screen widget. */
@RunWith(Enclosed::class)
class DataLayerTest {
    class Decoding {
        @Test
        fun arraysDecodeAsEmptyMapsObjectsPassAndListsKeepTheirTotal() {
            // A JSON array where timeline expects an object decodes to an empty map rather than
            // failing.
            assertEquals(emptyMap<String, Double>(), Api.json.decodeFromString<ProjectStats>("""{"timeline":[[1]]}""").timeline)
            val timeline = """{"timeline":{"2024-05-01":19.33}}"""
            assertEquals(mapOf("2024-05-01" to 19.33), Api.json.decodeFromString<ProjectStats>(timeline).timeline)

            // The same holds for minor given as an array, while major decodes as a real map.
            val issues = Api.json.decodeFromString<AuditIssues>("""{"major":{"missing_title":["/a"]},"minor":["x"],"new":1}""")
            assertEquals(mapOf("missing_title" to listOf("/a")), issues.major)
            assertEquals(emptyMap<String, List<String>>(), issues.minor)

            // total_results keeps the full count, 7, even though data holds only this page's 2
            // items.
            val page = Api.json.decodeFromString<ApiListEnvelope<Int>>("""{"data":[1,2],"meta":{"total_results":7,"page":1}}""")
            assertEquals(listOf(1, 2) to 7, page.data to page.meta.total_results)
        }
    }

    @RunWith(AndroidJUnit4::class)
    class SessionExpiry {
        private val compose = createAndroidComposeRule<MainActivity>()

        @get:Rule
        val rules: RuleChain = appRules(compose)

        @Test
        fun aRefusedKeyLogsOutToTheSignIn() {
            compose.waitForText("shop.example.com")
            // Swaps the only saved account's key for one the stub server refuses. The next
            // request, from Rank Tracker, returns the app to sign-in with no user.
            Auth.switchTo(Auth.savedAccounts.value.single().copy(apiKey = "revocata"))
            compose.onNodeWithText("Rank Tracker").performClick()
            compose.waitForText("Email")
            assertNull(Auth.user.value)
        }
    }

    @RunWith(AndroidJUnit4::class)
    class Offline {
        private val compose = createAndroidComposeRule<MainActivity>()

        private fun connectivity() =
            ApplicationProvider.getApplicationContext<Application>().getSystemService(ConnectivityManager::class.java)!!

        /** The API address points at a port nobody listens on; the device starts on a validated network. */
        @get:Rule
        val rules: RuleChain = appRules(beforeStart(compose) {
            // Binding port 0 picks a free port, and closing the socket leaves it unused, so calls
            // are refused. This overrides the address StubServerRule set, since the setup runs
            // after it.
            System.setProperty("gtgseo.api.url", "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/")
            // Reporting an internet, validated network makes the first failure read as a server
            // problem, not as being offline.
            val caps = ShadowNetworkCapabilities.newInstance()
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            shadowOf(connectivity()).setNetworkCapabilities(connectivity().activeNetwork, caps)
        })

        @Test
        fun aFailedCallSaysWhetherTheDeviceIsOffline() {
            compose.waitForText("Impossibile contattare il server. Riprova più tardi.")
            // With no active network, the retried call reports offline instead.
            shadowOf(connectivity()).setActiveNetworkInfo(null)
            compose.onNodeWithText("Riprova").performClick()
            compose.waitForText("Sei offline: controlla la connessione e riprova.")
        }
    }

    @RunWith(AndroidJUnit4::class)
    class Widget {
        private val compose = createAndroidComposeRule<MainActivity>()

        @get:Rule
        val rules: RuleChain = appRules(compose)

        @Test
        fun showsTheSavedScoreAndUnreadAlertsAndEmptiesOnLogout() {
            val widgets = shadowOf(AppWidgetManager.getInstance(ApplicationProvider.getApplicationContext()))
            // Places one widget of the provider, which Robolectric renders through its onUpdate.
            val id = widgets.createWidget(GtgSeoWidgetProvider::class.java, R.layout.widget_summary)
            fun shown() = listOf(R.id.widget_score, R.id.widget_subtitle)
                .map { widgets.getViewFor(id).findViewById<TextView>(it)!!.text.toString() }
            compose.onNodeWithText("Notifiche").performClick()
            // Waits, after opening Notifiche, until the widget shows the score 73 and 5 unread
            // from the stub data.
            compose.waitUntil(10_000) { shown() == listOf("73", "5 notifiche non lette") }
            Auth.logout()
            // Checked without waiting: logout updates the widget at once, with the null score
            // showing as a dash.
            assertEquals(listOf("—", "0 notifiche non lette"), shown())
        }
    }
}
