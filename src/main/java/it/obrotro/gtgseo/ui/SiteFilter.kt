/*
 * Lists three site filter choices, each with its display label.
 */
package it.obrotro.gtgseo.ui

internal enum class SiteFilter(val label: String) {
    ALL("Tutti"),
    WITH_ISSUES("Con problemi"),
    NEVER_AUDITED("Mai analizzati"),
}
