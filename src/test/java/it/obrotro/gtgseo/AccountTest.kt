/*
 * Robolectric tests of MainActivity's Account screen against the stub server, plus a plain unit
 * test of initialsOf. The rule chain runs StubServerRule first, then giuliaSaved signs Giulia in
 * with her code, then AppStateRule signs Mario in. Mario is therefore the current user with Giulia
 * already saved, and only then does the compose rule launch the activity. Each test opens Account
 * through openAccount and drives it by visible text, waiting on what the screen shows.
 */
package it.obrotro.gtgseo

import android.app.Application
import android.hardware.biometrics.BiometricManager
import android.os.Looper
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import it.obrotro.gtgseo.data.Api
import it.obrotro.gtgseo.data.Auth
import it.obrotro.gtgseo.data.BiometricPrefs
import it.obrotro.gtgseo.data.LoginOutcome
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt

@RunWith(AndroidJUnit4::class)
class AccountTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val compose = createAndroidComposeRule<MainActivity>()

    /** Giulia (2FA) signs in first, so she is a saved account when Mario's session starts. */
    private val giuliaSaved = object : ExternalResource() {
        override fun before() {
            Api.init(app)
            Auth.init(app)
            // check fails the whole rule, before the activity starts, if the two-factor login does
            // not succeed.
            check(runBlocking { Auth.login(GIULIA, GIULIA_PASSWORD, GIULIA_CODE) } == LoginOutcome.Success)
        }
    }

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StubServerRule()).around(giuliaSaved)
        .around(AppStateRule(MARIO, MARIO_PASSWORD, false)).around(compose)

    private fun openAccount() {
        compose.onNodeWithText("Account").performClick()
        compose.waitForText("Account salvati")
    }

    /**
     * Scrolls first because the target may lie below the visible part of the Account list.
     */
    private fun click(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    /**
     * Uses waitUntil's default timeout, shorter than the 10 s of the AppRule extension.
     */
    private fun gone(text: String) = compose.waitUntil { compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

    /**
     * Needed where the same text, such as Esci, is both a screen button and the confirm button of
     * its dialog.
     */
    private fun inDialog(text: String) = compose.onNode(hasText(text) and hasAnyAncestor(isDialog()))

    @Test
    fun switchesToASavedAccountAndForgetsOne() {
        openAccount()
        compose.onNodeWithText("MR").assertExists()
        click("Giulia Bianchi")
        compose.waitForText("giardino.example.it")
        openAccount()
        compose.onNodeWithText("GB").assertExists()
        compose.onNodeWithText(GIULIA).assertExists()
        // onNodeWithContentDescription demands a single match, so only one forget control may be
        // showing here.
        compose.onNodeWithContentDescription("Dimentica account").performClick()
        compose.waitForText("Dimenticare questo account?")
        inDialog("Dimentica").performClick()
        gone("Mario Rossi")
        assertEquals(listOf(GIULIA), Auth.savedAccounts.value.map { it.email })
    }

    @Test
    fun fingerprintLockTurnsOnThroughThePromptAndOff() {
        // Makes the shadow report that biometric authentication is available.
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        openAccount()
        val switch = compose.onNode(isToggleable()).performScrollTo()
        switch.assertIsOff().performClick()
        // androidx.biometric answers through main-looper posts, which waitUntil alone does not run.
        compose.waitUntil { shadowOf(Looper.getMainLooper()).idle(); ShadowBiometricPrompt.getCurrentPrompt() != null }
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        // The lock is stored only after the prompt succeeds. Turning it off below needs no prompt,
        // as the switch goes off at once.
        compose.waitUntil { shadowOf(Looper.getMainLooper()).idle(); BiometricPrefs.isEnabled(app) }
        switch.assertIsOn().performClick()
        switch.assertIsOff()
        assertTrue(!BiometricPrefs.isEnabled(app))
    }

    @Test
    fun clearingTheCacheShowsAMessageUntilOk() {
        openAccount()
        click("Svuota cache")
        compose.waitForText("Cache svuotata.")
        click("OK")
        gone("Cache svuotata.")
    }

    @Test
    fun logoutAsksFirstThenReturnsToSignIn() {
        openAccount()
        click("Esci")
        inDialog("Annulla").performClick()
        gone("Vuoi uscire dall'account?")
        // Cancelling leaves the session in place.
        assertNotNull(Auth.user.value)
        click("Esci")
        inDialog("Esci").performClick()
        compose.waitForText("Accedi")
        compose.onNodeWithText("Email").assertExists()
    }

    @Test
    fun writingToSupportWithNoMailAppShowsTheAddress() {
        // With this, Robolectric throws ActivityNotFoundException for intents no activity
        // resolves, so the mail intent fails as on a device with no mail app.
        shadowOf(app).checkActivities(true)
        openAccount()
        click("Scrivi al supporto")
        compose.waitForText("Nessuna app email trovata", substring = true)
    }
}

class InitialsTest {
    @Test
    fun initialsTakeTheFirstLetterOfTheFirstTwoWords() {
        // Extra spaces are skipped, words past the second are dropped and letters are uppercased.
        // One word gives one letter, and an empty name gives an empty string.
        assertEquals("MR", initialsOf("mario rossi"))
        assertEquals("GM", initialsOf("  Giulia  maria Bianchi"))
        assertEquals("A", initialsOf("anna"))
        assertEquals("", initialsOf(""))
    }
}
