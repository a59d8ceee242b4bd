/*
 * Lists the alert filter choices, each paired with its display label.
 */
package it.obrotro.gtgseo.ui

enum class AlertFilter(val label: String) { ALL("Tutte"), DANGER("Gravi"), WARNING("Avvisi") }
