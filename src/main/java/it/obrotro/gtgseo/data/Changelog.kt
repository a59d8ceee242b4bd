/*
 * Defines the app's release notes as a fixed list of ChangelogEntry values, one per release, each
 * pairing an integer versionCode with a display name and short user-facing highlights written in
 * Italian.
 */
package it.obrotro.gtgseo.data

/**
 * Entries run oldest first, with versionCode rising by one each time from 17 to 21, so a new
 * release belongs at the end with the next code.
 */
val CHANGELOG = listOf(
    ChangelogEntry(
        versionCode = 17,
        versionName = "0.14.0",
        highlights = listOf(
            "Guida rapida al primo avvio, sempre consultabile da Account → Guida",
            "Spiegazioni aggiuntive su alcune metriche (icona ⓘ)",
            "Rifiniture grafiche generali",
        ),
    ),
    ChangelogEntry(
        versionCode = 18,
        versionName = "0.14.1",
        highlights = listOf(
            "Caricamento più curato per le liste Siti e Rank Tracker",
            "Spiegazione aggiuntiva sul punteggio GEO",
        ),
    ),
    ChangelogEntry(
        versionCode = 19,
        versionName = "0.14.2",
        highlights = listOf(
            "Transizioni più fluide tra le schermate",
        ),
    ),
    ChangelogEntry(
        versionCode = 20,
        versionName = "0.14.3",
        highlights = listOf(
            "Ricerca globale e Guida ora si aprono con una dissolvenza invece di un taglio secco",
        ),
    ),
    ChangelogEntry(
        versionCode = 21,
        versionName = "0.14.4",
        highlights = listOf(
            "Logo G Tech Group nella barra in alto",
            "Migliore compatibilità su schermi piccoli (alcune schede potevano tagliarsi)",
        ),
    ),
)
