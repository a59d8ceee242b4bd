/*
 * Returns the key of items[index]; indices past the list throw.
 */
package it.obrotro.gtgseo.ui

private class ItemKeyAtAlert(
    private val key: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
