/*
 * Tests the shell MainActivity builds around the screens, split into nested classes run by
 * Enclosed so each gets its own rule chain and a fresh activity. The top-level helpers are also
 * used by DataLayerTest. beforeStart wraps the compose rule: passed to appRules, its setup runs
 * after the stub server starts and AppStateRule stores the session, but before the activity
 * launches. gone and back act on any AppRule.
 */
package it.obrotro.gtgseo

import android.app.Application
import android.hardware.biometrics.BiometricManager
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import it.obrotro.gtgseo.data.Auth
import it.obrotro.gtgseo.data.BiometricPrefs
import it.obrotro.gtgseo.data.ChangelogPrefs
import it.obrotro.gtgseo.ui.GUIDE_SECTIONS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.experimental.runners.Enclosed
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt

/** Runs setup once the app's state is stored, just before MainActivity starts. */
internal fun beforeStart(compose: TestRule, setup: (Application) -> Unit): TestRule =
    RuleChain.outerRule(object : ExternalResource() {
        override fun before() = setup(ApplicationProvider.getApplicationContext())
    }).around(compose)

/**
 * Waits up to 10 s for every node with this text to disappear.
 */
internal fun AppRule.gone(text: String) =
    waitUntil(10_000) { onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

/**
 * Back goes through the activity's dispatcher on the UI thread, the way a system back press
 * reaches it.
 */
internal fun AppRule.back() = runOnUiThread { activity.onBackPressedDispatcher.onBackPressed() }

/** The shell from MainActivity: sign-in, fingerprint lock, guide, What's new, tabs and back. */
@RunWith(Enclosed::class)
class AppShellTest {
    @RunWith(AndroidJUnit4::class)
    class SignIn {
        private val compose = createAndroidComposeRule<MainActivity>()

        /**
         * A null email keeps AppStateRule from signing anyone in, so the app opens on sign-in.
         */
        @get:Rule
        val rules: RuleChain = appRules(compose, email = null)

        @Test
        fun emptyFieldAndWrongPasswordAreRefusedAndTwoFactorSignsIn() {
            compose.waitForText("Accedi")
            compose.onNodeWithText("Accedi").performClick()
            // Tapping Accedi with both fields empty gives the missing-fields message.
            compose.waitForText("Inserisci email e password.")
            compose.onNodeWithText("Email").performTextInput(MARIO)
            compose.onNodeWithText("Password").performTextInput("sbagliata")
            compose.onNodeWithText("Accedi").performClick()
            compose.waitForText("Email o password non corretti.")

            // Replacement, not input, so the earlier text is cleared instead of appended to.
            compose.onNodeWithText("Email").performTextReplacement(GIULIA)
            compose.onNodeWithText("Password").performTextReplacement(GIULIA_PASSWORD)
            compose.onNodeWithText("Accedi").performClick()
            // Giulia's account needs a code, so the first correct attempt only reveals the code
            // field.
            compose.waitForText("Codice di verifica")
            compose.onNodeWithText("Codice di verifica").performTextInput(GIULIA_CODE)
            compose.onNodeWithText("Accedi").performClick()
            compose.waitForText("giardino.example.it")
            // The failed attempt for Mario leaves no saved account behind.
            assertEquals(listOf(GIULIA), Auth.savedAccounts.value.map { it.email })
        }
    }

    @RunWith(AndroidJUnit4::class)
    class Lock {
        private val compose = createAndroidComposeRule<MainActivity>()

        @get:Rule
        val rules: RuleChain = appRules(beforeStart(compose) { BiometricPrefs.setEnabled(it, true) })

        @Test
        fun startsLockedUnlocksWithTheFingerprintRelocksAndLogsOut() {
            val app = ApplicationProvider.getApplicationContext<Application>()
            Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
            compose.waitForText("GTGseo è bloccata")
            compose.onNodeWithText("Sblocca").performClick()
            compose.waitUntil { ShadowBiometricPrompt.getCurrentPrompt() != null }
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
            compose.waitForText("shop.example.com")

            // Stopping and resuming the activity, as when the user leaves and returns, brings the
            // lock back.
            compose.activityRule.scenario.moveToState(Lifecycle.State.CREATED)
            compose.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
            compose.waitForText("GTGseo è bloccata")
            compose.onNodeWithText("Esci").performClick()
            compose.waitForText("Vuoi uscire dall'account?")
            // The dialog's confirm button shares the text Esci with the lock screen's button.
            compose.onNode(hasText("Esci") and hasAnyAncestor(isDialog())).performClick()
            compose.waitForText("Email")
            assertEquals(null, Auth.user.value)
        }
    }

    @RunWith(AndroidJUnit4::class)
    class Guide {
        private val compose = createAndroidComposeRule<MainActivity>()

        @get:Rule
        val rules: RuleChain = appRules(compose, firstStart = true)

        @Test
        fun firstStartShowsTheGuideInsteadOfWhatsNewAndItCloses() {
            compose.waitForText("Guida rapida")
            GUIDE_SECTIONS.forEach { compose.onNodeWithText(it.description).assertExists() }
            compose.onNodeWithText("Ho capito").performClick()
            compose.gone("Guida rapida")
            // On a first start the guide shows and What's new does not.
            compose.onNodeWithText("Novita' di GTGseo").assertDoesNotExist()
            // Closing the guide stores the current version code as last seen.
            assertEquals(BuildConfig.VERSION_CODE, ChangelogPrefs.lastSeenVersionCode(ApplicationProvider.getApplicationContext()))
        }
    }

    @RunWith(AndroidJUnit4::class)
    class WhatsNew {
        private val compose = createAndroidComposeRule<MainActivity>()

        @get:Rule
        val rules: RuleChain = appRules(beforeStart(compose) { ChangelogPrefs.markSeen(it, 19) }, firstStart = true)

        /** Last seen 19: the highlights of 20 (0.14.3) and 21 (0.14.4) show, oldest first; 19's do not. */
        @Test
        fun updateListsTheVersionsNotSeenAndOkMarksThemSeen() {
            compose.waitForText("Novita' di GTGseo")
            val older = compose.onNodeWithText("Ricerca globale", substring = true).fetchSemanticsNode().boundsInRoot.top
            val newer = compose.onNodeWithText("Logo G Tech Group nella barra in alto").fetchSemanticsNode().boundsInRoot.top
            // Older highlights sit higher, so their top is smaller.
            assertTrue(older < newer)
            compose.onNodeWithText("Migliore compatibilità", substring = true).assertExists()
            // A highlight of an already seen version stays hidden.
            compose.onNodeWithText("Transizioni più fluide tra le schermate").assertDoesNotExist()
            compose.onNodeWithText("Guida rapida").assertDoesNotExist()
            compose.onNodeWithText("OK, ho capito").performClick()
            compose.gone("Novita' di GTGseo")
            assertEquals(BuildConfig.VERSION_CODE, ChangelogPrefs.lastSeenVersionCode(ApplicationProvider.getApplicationContext()))
        }
    }

    @RunWith(AndroidJUnit4::class)
    class Navigation {
        private val compose = createAndroidComposeRule<MainActivity>()

        @get:Rule
        val rules: RuleChain = appRules(compose)

        @Test
        fun backLeavesTheSiteAndATabOpensAtItsList() {
            compose.waitForText("shop.example.com")
            compose.onNodeWithText("shop.example.com").performClick()
            compose.waitForText("Traffico")
            compose.back()
            compose.gone("Traffico")
            compose.waitForText("Mai analizzati")

            compose.onNodeWithText("shop.example.com").performClick()
            compose.waitForText("Traffico")
            compose.onNodeWithText("Rank Tracker").performClick()
            compose.waitForText("Shop scarpe")
            // Siti reopens at its list, even though a site was open before switching to Rank
            // Tracker.
            compose.onNodeWithText("Siti").performClick()
            compose.waitForText("Mai analizzati")
            compose.onNodeWithText("Traffico").assertDoesNotExist()
        }
    }
}
