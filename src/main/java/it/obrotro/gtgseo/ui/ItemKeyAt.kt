/*
 * Adapts a per-item key function to an index through items[index].
 */
package it.obrotro.gtgseo.ui

private class ItemKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
