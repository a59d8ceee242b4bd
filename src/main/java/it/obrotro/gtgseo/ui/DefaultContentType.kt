/*
 * Content-type function that returns null for every item, whatever its value.
 */
package it.obrotro.gtgseo.ui

private object DefaultContentType : (Any?) -> Void? {
    override fun invoke(item: Any?): Void? = null
}
