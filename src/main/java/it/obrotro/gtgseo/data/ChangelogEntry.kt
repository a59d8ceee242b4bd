/*
 * Immutable record of one release: numeric code, display name and highlight lines.
 */
package it.obrotro.gtgseo.data

data class ChangelogEntry(
    val versionCode: Int,
    val versionName: String,
    val highlights: List<String>,
)
