/*
 * Key function that returns null for any item passed in.
 */
package it.obrotro.gtgseo.ui

internal object DefaultItemKey : (Any?) -> Void? {
    override fun invoke(item: Any?): Void? = null
}
