/*
 * Looks up items[index] and returns contentType of it; out-of-range indices throw.
 */
package it.obrotro.gtgseo.ui

private class ItemContentTypeAtAlert(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
