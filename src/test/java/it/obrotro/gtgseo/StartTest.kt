package it.obrotro.gtgseo

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class StartTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = appRules(compose, email = null)

    @Test
    fun signedOutStartShowsTheSignIn() {
        compose.waitForText("Accedi")
        compose.onNodeWithText("Email").assertExists()
    }
}
