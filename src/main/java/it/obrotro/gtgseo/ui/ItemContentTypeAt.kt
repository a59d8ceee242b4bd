/*
 * Adapts an item-based content-type function to an index by applying it to items[index].
 */
package it.obrotro.gtgseo.ui

private class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
