/*
 * Maps every search result index to a null key.
 */
package it.obrotro.gtgseo.ui

internal object GlobalSearchProjectItemKey : (Int) -> Any? {
    override fun invoke(index: Int): Any? = null
}
