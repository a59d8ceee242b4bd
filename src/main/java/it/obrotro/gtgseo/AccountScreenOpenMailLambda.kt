/*
 * Builds an ACTION_SENDTO mailto intent and hands it to accountScreenOpenOrShowError, with
 * intentErrorMessage and an Italian no-email-app message.
 */
package it.obrotro.gtgseo

import android.content.Intent
import android.net.Uri

import androidx.compose.runtime.MutableState
import androidx.fragment.app.FragmentActivity

class AccountScreenOpenMailLambda(
    private val context: FragmentActivity,
    private val intentErrorMessage: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        accountScreenOpenOrShowError(
            context,
            intentErrorMessage,
            Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@vendor.example")),
            "Nessuna app email trovata: scrivi a support@vendor.example dal tuo client preferito.",
        )
    }
}
