/*
 * Rearranges ISO-style date text into day/month/year form.
 */
package it.obrotro.gtgseo.ui

/** "2026-07-12T10:30:00" / "2026-07-12" -> "12/07/2026". null se input invalido. */
fun String?.toShortDate(): String? {
    if (this == null || length < 10) return null
    // Parts are cut by fixed position, and separators are not checked.
    val y = substring(0, 4); val m = substring(5, 7); val d = substring(8, 10)
    return "$d/$m/$y"
}
