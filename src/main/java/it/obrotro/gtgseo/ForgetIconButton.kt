/*
 * Shows an icon button that only stages the account for forgetting; ForgetAccountAction or
 * CancelForgetAction later acts on the staged account and clears it.
 */
package it.obrotro.gtgseo

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import it.obrotro.gtgseo.data.SavedAccount

@Composable
internal fun ForgetIconButton(acct: SavedAccount, confirmForget: MutableState<SavedAccount?>) {
    IconButton(onClick = { confirmForget.value = acct }, content = forgetIconContent)
}
