/*
 * Builds an ACTION_VIEW intent for the web address and hands it to accountScreenOpenOrShowError,
 * with intentErrorMessage and an Italian no-app message.
 */
package it.obrotro.gtgseo

import android.content.Intent
import android.net.Uri

import androidx.compose.runtime.MutableState
import androidx.fragment.app.FragmentActivity

class AccountScreenOpenWebLambda(
    private val context: FragmentActivity,
    private val intentErrorMessage: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // Uses the same helper and error state as the mail action; only the intent and message
        // differ.
        accountScreenOpenOrShowError(
            context,
            intentErrorMessage,
            Intent(Intent.ACTION_VIEW, Uri.parse("https://app.vendor.example/")),
            "Nessuna app per aprire il link è stata trovata sul dispositivo.",
        )
    }
}
