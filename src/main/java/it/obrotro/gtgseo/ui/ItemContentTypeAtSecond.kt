/*
 * Turns an index into a content type by passing items[index] to contentType.
 */
package it.obrotro.gtgseo.ui

private class ItemContentTypeAtSecond(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
