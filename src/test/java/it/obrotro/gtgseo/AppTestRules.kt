package it.obrotro.gtgseo

import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import it.obrotro.gtgseo.data.Api
import it.obrotro.gtgseo.data.Auth
import it.obrotro.gtgseo.data.ChangelogPrefs
import it.obrotro.gtgseo.data.LoginOutcome
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import java.io.File

const val MARIO = "mario.rossi@example.com"
const val MARIO_PASSWORD = "Password123!"
const val GIULIA = "giulia.bianchi@example.com"
const val GIULIA_PASSWORD = "Segreta456!"
const val GIULIA_CODE = "246810"

/** Starts the stub API server of stubs/ on a free port for one test and points the app at it. */
class StubServerRule : ExternalResource() {
    private lateinit var process: Process

    override fun before() {
        val dir = File(System.getProperty("gtgseo.stub.dir", "stubs"))
        process = ProcessBuilder("node", File(dir, "server.js").path)
            .apply { environment()["GTGSEO_STUB_PORT"] = "0" }
            .redirectError(ProcessBuilder.Redirect.INHERIT)
            .start()
        val line = process.inputStream.bufferedReader().readLine() ?: error("stub server did not start")
        System.setProperty("gtgseo.api.url", line.substringAfter("listening on ").trim())
    }

    override fun after() {
        process.destroy()
    }
}

/**
 * Before MainActivity starts: signs in through Auth (when an account is given) and, unless
 * firstStart, marks this version's guide and What's new as seen.
 */
class AppStateRule(private val email: String?, private val password: String?, private val firstStart: Boolean) :
    ExternalResource() {
    override fun before() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        Api.init(app)
        Auth.init(app)
        if (email != null && password != null) {
            check(runBlocking { Auth.login(email, password) } == LoginOutcome.Success)
        }
        if (!firstStart) ChangelogPrefs.markSeen(app, BuildConfig.VERSION_CODE)
    }
}

/** The stub server, then the app's stored state, then MainActivity under the compose rule. */
fun appRules(compose: TestRule, email: String? = MARIO, password: String? = MARIO_PASSWORD, firstStart: Boolean = false): RuleChain =
    RuleChain.outerRule(StubServerRule()).around(AppStateRule(email, password, firstStart)).around(compose)

typealias AppRule = AndroidComposeTestRule<*, MainActivity>

/** Waits (the app loads from the stub server) until a node with this text shows. */
fun AppRule.waitForText(text: String, substring: Boolean = false, timeoutMs: Long = 10_000) {
    waitUntil(timeoutMs) { onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty() }
}
