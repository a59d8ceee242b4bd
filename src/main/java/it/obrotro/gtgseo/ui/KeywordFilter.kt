package it.obrotro.gtgseo.ui

/** Filtro per fascia di posizionamento delle keyword. */
internal enum class KeywordFilter(val label: String) {
    ALL("Tutte"),
    TOP10("Top 10"),
    /**
     * Going by its label, this band also includes the top 10 positions.
     */
    TOP20("Fino a top 20"),
    BEYOND("Oltre top 20"),
    NOT_RANKED("Senza posizione");
}
