/*
 * Maps a list index to the result of itemsLookup on that item.
 */
package it.obrotro.gtgseo.ui

private class ItemTypeLookupA(
    val itemsLookup: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {

    /**
     * For example, index 2 gives itemsLookup(items[2]).
     */
    override fun invoke(index: Int): Any? = itemsLookup(items[index])
}
