/*
 * Maps an alert to the key alert-<id>, so id 7 gives alert-7.
 */
package it.obrotro.gtgseo.ui

import it.obrotro.gtgseo.data.AlertItem

internal object AlertKey : (AlertItem) -> Any {
    override fun invoke(alert: AlertItem): Any = "alert-${alert.id}"
}
