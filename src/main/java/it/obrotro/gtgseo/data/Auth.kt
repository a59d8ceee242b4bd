package it.obrotro.gtgseo.data

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.encodeToString

/**
 * Sessione e account salvati sul dispositivo (SharedPreferences). The current account is kept by
 * email, so the session survives a restart.
 */
object Auth {
    private const val PREFS = "gtgseo_auth"
    private const val KEY_ACCOUNTS = "accounts"
    private const val KEY_CURRENT = "current_email"

    private lateinit var appContext: Context
    private lateinit var prefs: SharedPreferences
    private var current: SavedAccount? = null

    private val _user = MutableStateFlow<UserSummary?>(null)
    val user: StateFlow<UserSummary?> = _user

    private val _savedAccounts = MutableStateFlow<List<SavedAccount>>(emptyList())
    val savedAccounts: StateFlow<List<SavedAccount>> = _savedAccounts

    fun init(context: Context) {
        appContext = context.applicationContext
        prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        _savedAccounts.value = prefs.getString(KEY_ACCOUNTS, null)
            ?.let { runCatching { Api.json.decodeFromString<List<SavedAccount>>(it) }.getOrNull() }
            .orEmpty()
        val email = prefs.getString(KEY_CURRENT, null)
        setCurrent(_savedAccounts.value.firstOrNull { it.email == email })
    }

    fun apiKey(): String? = current?.apiKey

    /** twofa is the code of the second step; null on the first. */
    suspend fun login(email: String, password: String, twofa: String? = null): LoginOutcome = try {
        val r = Api.service.login(LoginBody(email.trim(), password, twofa?.trim())).data
        val key = r.api_key
        val u = r.user
        when {
            r.twofa_required -> LoginOutcome.TwoFactorRequired
            key == null || u == null -> LoginOutcome.Error("Risposta del server non valida.")
            else -> {
                val acct = SavedAccount(u.id, u.name, u.email, key)
                saveAccounts(_savedAccounts.value.filterNot { it.email == acct.email } + acct)
                setCurrent(acct)
                LoginOutcome.Success
            }
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        LoginOutcome.Error(e.apiErrorMessage())
    }

    fun switchTo(acct: SavedAccount) = setCurrent(acct)

    fun forgetAccount(email: String) = saveAccounts(_savedAccounts.value.filterNot { it.email == email })

    /** Ends the session; the saved accounts stay, and the widget is emptied. */
    fun logout() {
        setCurrent(null)
        WidgetPrefs.clear(appContext)
    }

    private fun setCurrent(acct: SavedAccount?) {
        current = acct
        prefs.edit().putString(KEY_CURRENT, acct?.email).apply()
        _user.value = acct?.let { UserSummary(it.id, it.name, it.email) }
    }

    private fun saveAccounts(accounts: List<SavedAccount>) {
        _savedAccounts.value = accounts
        prefs.edit().putString(KEY_ACCOUNTS, Api.json.encodeToString(accounts)).apply()
    }
}
