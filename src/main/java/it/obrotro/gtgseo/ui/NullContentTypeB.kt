/*
 * A lookup function that ignores its argument and returns null.
 */
package it.obrotro.gtgseo.ui

private val NULL_CONTENT_TYPE_B: (Any?) -> Any? = { null }
