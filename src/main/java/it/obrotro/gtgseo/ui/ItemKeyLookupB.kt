/*
 * Maps a list index to the result of itemsLookup on that item.
 */
package it.obrotro.gtgseo.ui

private class ItemKeyLookupB(
    val itemsLookup: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {

    /**
     * For example, index 0 gives itemsLookup(items[0]).
     */
    override fun invoke(index: Int): Any? = itemsLookup(items[index])
}
