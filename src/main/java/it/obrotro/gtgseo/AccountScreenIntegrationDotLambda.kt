/*
 * Composable callback that draws an IntegrationDot from the shared integrations state.
 */
package it.obrotro.gtgseo

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import it.obrotro.gtgseo.data.IntegrationsStatus

class AccountScreenIntegrationDotLambda(private val integrations: MutableState<IntegrationsStatus?>) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Only google_connected equal to true passes true; a null status or any other value passes
        // false.
        IntegrationDot(integrations.value?.google_connected == true)
    }
}
