/*
 * Renders the account page: the signed-in user's initials, name and email, the state of the Google
 * and DataForSEO integrations, the other saved accounts, the fingerprint switch and a set of
 * miscellaneous actions, ending with two confirmation dialogs. Identity and the saved-account list
 * are collected from the flows in Auth, so the page recomposes when either changes. Integration
 * state is fetched from AccountRepository again each time the signed-in email changes. Per-screen
 * state lives in remembered MutableState holders that are handed to the click handlers. Two of
 * these holders, confirmForget and confirmLogout, decide whether the dialogs after the main Column
 * are drawn.
 */
package it.obrotro.gtgseo

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import it.obrotro.gtgseo.data.AccountRepository
import it.obrotro.gtgseo.data.ApiResult
import it.obrotro.gtgseo.data.Auth
import it.obrotro.gtgseo.data.BiometricAuth
import it.obrotro.gtgseo.data.BiometricPrefs
import it.obrotro.gtgseo.data.IntegrationsStatus
import it.obrotro.gtgseo.data.SavedAccount
import it.obrotro.gtgseo.ui.scoreColor

/** Iniziali dalle prime due parole del nome. */
internal fun initialsOf(name: String): String =
    name.split(" ").filter { it.isNotBlank() }.take(2).joinToString("", transform = FirstLetterUppercase)

/** Pallino di stato: pieno (verde) se collegato o configurato, vuoto altrimenti. */
@Composable
internal fun IntegrationDot(filled: Boolean) {
    // Both branches start from this shared 10dp circular clip, so the filled dot and the outlined
    // dot have the same size and shape.
    val modifier = Modifier.size(10.dp).clip(CircleShape)
    // A filled dot is painted with scoreColor(100) as its background. An empty one gets only a 1dp
    // outline in the theme's outline colour, so its inside stays transparent.
    Box(
        if (filled) modifier.background(scoreColor(100))
        else modifier.border(1.dp, MaterialTheme.colorScheme.outline, CircleShape)
    )
}

/**
 * The content description gives the icon an accessible label, because the icon has no visible
 * text.
 */
internal val forgetIconContent: @Composable () -> Unit = {
    Icon(Icons.Filled.Close, contentDescription = "Dimentica account")
}

/**
 * Starts the given intent and turns "no app can handle it" into a message the page can show. The
 * fallback text is written into intentErrorMessage, which AccountScreen renders as a dismissable
 * row.
 */
internal fun accountScreenOpenOrShowError(
    context: Context,
    intentErrorMessage: MutableState<String?>,
    intent: Intent,
    fallback: String,
) {
    // Only ActivityNotFoundException is caught here, so any other exception thrown by
    // startActivity still reaches the caller.
    try {
        context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        intentErrorMessage.value = fallback
    }
}

@Composable
fun AccountScreen(onRestartGuide: () -> Unit) {
    // The cast throws ClassCastException if the screen is hosted by any Context that is not a
    // FragmentActivity. The activity is then used for the biometric helpers, the preferences and
    // starting intents.
    val activity = LocalContext.current as FragmentActivity
    val scope = rememberCoroutineScope()
    val user by Auth.user.collectAsState()
    val savedAccounts by Auth.savedAccounts.collectAsState()
    // This hides the current account from the saved list by comparing emails. When no user is
    // signed in, user?.email is null, so no saved account matches and all of them are listed.
    val others = savedAccounts.filter { it.email != user?.email }

    val integrations = remember { mutableStateOf<IntegrationsStatus?>(null) }
    val integrationsError = remember { mutableStateOf<String?>(null) }
    val confirmForget = remember { mutableStateOf<SavedAccount?>(null) }
    val confirmLogout = remember { mutableStateOf(false) }
    val cacheClearedMessage = remember { mutableStateOf(false) }
    val intentErrorMessage = remember { mutableStateOf<String?>(null) }
    // Device capability is checked once, when the screen first composes. It is not re-evaluated
    // while the screen stays shown.
    val biometricAvailable = remember { BiometricAuth.canAuthenticate(activity) }
    // The initial value is read from the stored preference once. After that, this holder is what
    // the switch reads and changes.
    val biometricEnabled = remember { mutableStateOf(BiometricPrefs.isEnabled(activity)) }
    val biometricAuthenticating = remember { mutableStateOf(false) }

    // Reloads after an account switch, so the dots belong to the account shown.
    LaunchedEffect(user?.email) {
        // On success, the new status replaces the old one and any earlier error is cleared. On
        // failure, the status is reset to null, so both dots render empty and the failure message
        // appears under the section title.
        when (val r = AccountRepository.status()) {
            is ApiResult.Success -> { integrations.value = r.value; integrationsError.value = null }
            is ApiResult.Failure -> { integrations.value = null; integrationsError.value = r.message }
        }
    }

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier.size(56.dp).clip(CircleShape).background(MaterialTheme.colorScheme.primary),
                contentAlignment = Alignment.Center,
            ) {
                // Only the first two non-blank words of the name contribute, so a three-word name
                // still gives two initials. A missing or all-space name gives an empty string,
                // which leaves the 56dp circle blank.
                Text(initialsOf(user?.name.orEmpty()), color = MaterialTheme.colorScheme.onPrimary, style = MaterialTheme.typography.titleMedium)
            }
            Spacer(Modifier.width(16.dp))
            Column {
                Text(user?.name.orEmpty(), fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
                Text(user?.email.orEmpty(), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            }
        }

        AccountSectionTitle("Integrazioni")
        integrationsError.value?.let {
            Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Remembered with no key, so the same instance is reused on every recomposition. It is
            // given the integrations holder itself rather than its current value.
            remember { AccountScreenIntegrationDotLambda(integrations) }.invoke()
            Spacer(Modifier.width(8.dp))
            Text("Google", modifier = Modifier.weight(1f))
            // The Google address is shown only when google_connected is true and google_email is
            // non-null. A failed status call makes integrations null and hides it.
            integrations.value?.takeIf { it.google_connected }?.google_email?.let {
                Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            IntegrationStatusDot(integrations)
            Spacer(Modifier.width(8.dp))
            Text("DataForSEO")
        }

        AccountSectionTitle("Account salvati")
        // There is one row per saved account other than the current one. The click handler for
        // each row is built from the composition scope and that row's account.
        others.forEach { acct ->
            Row(
                modifier = Modifier.fillMaxWidth().clickable(onClick = AccountSwitchAction(scope, acct)),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(Modifier.weight(1f)) {
                    Text(acct.name, fontWeight = FontWeight.Medium, style = MaterialTheme.typography.bodyMedium)
                    Text(acct.email, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                }
                // The forget button receives the confirmForget holder, whose non-null value opens
                // the confirmation dialog drawn at the end of this function.
                ForgetIconButton(acct, confirmForget)
            }
        }
        // This button uses the same LogoutAction handler regardless of its label, and it runs
        // without the confirmation dialog that "Esci" goes through.
        OutlinedButton(onClick = LogoutAction(scope)) { Text("Aggiungi un altro account") }

        AccountSectionTitle("Sicurezza")
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text("Sblocco con impronta", modifier = Modifier.weight(1f))
            // Availability is passed as a plain Boolean, while enabled and authenticating are
            // passed as holders that the switch can update.
            BiometricSwitch(biometricAvailable, biometricEnabled, biometricAuthenticating, activity, scope, activity)
        }

        AccountSectionTitle("Altro")
        TextButton(onClick = AccountScreenClearCacheLambda(cacheClearedMessage)) { Text("Svuota cache") }
        // The confirmation stays visible until its OK button runs the dismiss handler, which is
        // given the same holder.
        if (cacheClearedMessage.value) {
            AccountMessage("Cache svuotata.", AccountScreenDismissCacheMessageLambda(cacheClearedMessage))
        }
        TextButton(onClick = AccountScreenOpenWebLambda(activity, intentErrorMessage)) { Text("Apri pannello web") }
        TextButton(onClick = AccountScreenOpenMailLambda(activity, intentErrorMessage)) { Text("Scrivi al supporto") }
        // The web-panel and support-mail actions share this single error slot, so a later failure
        // replaces the message of an earlier one.
        intentErrorMessage.value?.let {
            AccountMessage(it, AccountScreenClearIntentErrorLambda(intentErrorMessage))
        }
        TextButton(onClick = onRestartGuide) { Text("Guida") }
        Text("Versione ${BuildConfig.VERSION_NAME}", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
        // Logging out from here only raises the confirmation flag. The actual logout happens in
        // the dialog's confirm handler.
        OutlinedButton(onClick = { confirmLogout.value = true }) { Text("Esci") }
    }

    // The account is captured as target, so the dialog text and the confirm action always refer to
    // the same account even if the holder changes later. Dismissing the dialog and pressing
    // Annulla share one cancel handler.
    confirmForget.value?.let { target ->
        AlertDialog(
            onDismissRequest = CancelForgetAction(confirmForget),
            title = { Text("Dimenticare questo account?") },
            text = { Text("${target.name} (${target.email}) verrà rimosso da questo dispositivo.") },
            confirmButton = { TextButton(onClick = ForgetAccountAction(target, confirmForget)) { Text("Dimentica") } },
            dismissButton = { TextButton(onClick = CancelForgetAction(confirmForget)) { Text("Annulla") } },
        )
    }
    // Shown while confirmLogout is true. Both dismissal paths use the handler built from that same
    // holder.
    if (confirmLogout.value) {
        AlertDialog(
            onDismissRequest = AccountScreenDismissLogoutLambda(confirmLogout),
            title = { Text("Vuoi uscire dall'account?") },
            confirmButton = { TextButton(onClick = AccountScreenLogoutLambda(scope, confirmLogout)) { Text("Esci") } },
            dismissButton = { TextButton(onClick = AccountScreenDismissLogoutLambda(confirmLogout)) { Text("Annulla") } },
        )
    }
}

@Composable
private fun AccountSectionTitle(text: String) {
    // The 8dp top padding is added on top of the parent Column's 12dp spacing, which visually
    // separates each section from the one above.
    Text(text, color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.titleSmall, modifier = Modifier.padding(top = 8.dp))
}

@Composable
private fun AccountMessage(text: String, onDismiss: () -> Unit) {
    // The text takes all the width left over by its weight, which keeps the OK button pinned to
    // the right edge.
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(text, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodySmall)
        TextButton(onClick = onDismiss) { Text("OK") }
    }
}
