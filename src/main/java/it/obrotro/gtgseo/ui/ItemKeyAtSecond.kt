/*
 * Resolves an index to a key by applying key to items[index].
 */
package it.obrotro.gtgseo.ui

private class ItemKeyAtSecond(
    private val key: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
