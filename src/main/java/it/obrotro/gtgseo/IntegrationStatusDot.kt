/*
 * Draws a dot that is filled only when the loaded integration status has dataforseo_configured set
 * to true; a null status leaves it unfilled.
 */
package it.obrotro.gtgseo

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import it.obrotro.gtgseo.data.IntegrationsStatus

@Composable
internal fun IntegrationStatusDot(integrations: MutableState<IntegrationsStatus?>) = IntegrationDot(
    filled = integrations.value?.dataforseo_configured ?: false,
)
