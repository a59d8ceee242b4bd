/*
 * Collects credentials and runs the login, moving on to a code step when the server asks for
 * two-factor verification. The field values and the flags for the code step, loading and error are
 * remembered state. The local submit function reads them, validates them and then launches
 * Auth.login in the scope it was given. Each outcome sets state: Success calls onSignedIn,
 * TwoFactorRequired switches the visible fields to the code, and Error fills the message. The
 * loading flag is cleared after any outcome.
 */
package it.obrotro.gtgseo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import it.obrotro.gtgseo.data.Auth
import it.obrotro.gtgseo.data.LoginOutcome
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Sign-in screen: email and password, then the verification code when the account has 2FA.
 * The login runs in the caller's scope, which outlives this screen: on success Auth.user is set
 * and the screen leaves composition, while onSignedIn must still run.
 */
@Composable
internal fun LoginScreen(scope: CoroutineScope, onSignedIn: () -> Unit) {
    // These holders use plain remember, not rememberSaveable, so everything typed is lost if the
    // activity is recreated.
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var code by remember { mutableStateOf("") }
    // Once this is set to true, nothing on this screen sets it back to false, so later submits
    // always include a code.
    var needsCode by remember { mutableStateOf(false) }
    var loading by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }

    // This is a local function, so every call reads the current values of the delegated state
    // variables above.
    fun submit() {
        // Empty fields are refused before any call.
        if (email.isBlank() || password.isBlank()) {
            error = "Inserisci email e password."
            return
        }
        if (needsCode && code.isBlank()) {
            error = "Inserisci il codice di verifica."
            return
        }
        // Clears any earlier message before the new attempt, so a stale error is not shown during
        // loading.
        error = null
        loading = true
        scope.launch {
            // The email and the code are trimmed, while the password is sent exactly as typed. The
            // code is sent only during the verification step and is null otherwise.
            when (val outcome = Auth.login(email.trim(), password, if (needsCode) code.trim() else null)) {
                LoginOutcome.Success -> onSignedIn()
                // Nothing else changes here, so the next submit repeats the same email and
                // password with the added code.
                LoginOutcome.TwoFactorRequired -> needsCode = true
                is LoginOutcome.Error -> error = outcome.message
            }
            // Loading is cleared after every outcome, including Success, where the screen may
            // already have left composition.
            loading = false
        }
    }

    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(
            Modifier.fillMaxSize().padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("GTGseo", style = MaterialTheme.typography.headlineMedium, color = MaterialTheme.colorScheme.primary)
            Text(
                if (needsCode) "Inserisci il codice generato dalla tua app di autenticazione."
                else "Accedi con il tuo account.",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
            )
            // The code field replaces the email and password fields on screen, but their values
            // stay in state.
            if (needsCode) {
                OutlinedTextField(
                    value = code,
                    onValueChange = { code = it },
                    label = { Text("Codice di verifica") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    modifier = Modifier.fillMaxWidth(),
                )
            } else {
                OutlinedTextField(
                    value = email,
                    onValueChange = { email = it },
                    label = { Text("Email") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                    modifier = Modifier.fillMaxWidth(),
                )
                OutlinedTextField(
                    value = password,
                    onValueChange = { password = it },
                    label = { Text("Password") },
                    singleLine = true,
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            // Shows validation messages and server errors alike, and is cleared at the start of
            // the next valid submit.
            error?.let {
                Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyMedium, textAlign = TextAlign.Center)
            }
            // Disabled while a login runs, so one tap sends one request.
            Button(onClick = { submit() }, enabled = !loading, modifier = Modifier.fillMaxWidth()) {
                Text("Accedi")
            }
        }
    }
}
