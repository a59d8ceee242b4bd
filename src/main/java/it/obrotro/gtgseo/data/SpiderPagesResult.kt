/*
 * Bundles a list of pages with the total result count reported alongside it.
 */
package it.obrotro.gtgseo.data

data class SpiderPagesResult(val pages: List<SpiderPage>, val totalResults: Int)
