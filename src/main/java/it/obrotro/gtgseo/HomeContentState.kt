package it.obrotro.gtgseo

import it.obrotro.gtgseo.data.KeywordItem
import it.obrotro.gtgseo.data.ProjectSummary
import it.obrotro.gtgseo.data.WebsiteSummary

/**
 * Stato del contenuto corrispondente alla tab selezionata.
 * Oltre al tab attivo, porta le selezioni opzionali (sito/progetto/keyword).
 */
data class HomeContentState(
    val tab: HomeTab,
    val website: WebsiteSummary?,
    val project: ProjectSummary?,
    val keyword: KeywordItem?,
)
