package it.obrotro.gtgseo.ui

/** Schede delle sorgenti di traffico. */
internal enum class TrafficTab(val label: String) {
    /**
     * Each label names the Google service its tab refers to.
     */
    SEARCH_CONSOLE("Search Console"),
    ANALYTICS("Google Analytics"),
}
