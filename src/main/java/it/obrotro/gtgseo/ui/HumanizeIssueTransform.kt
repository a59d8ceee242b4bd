/*
 * Exposes humanize as a reusable (String) -> CharSequence function object.
 */
package it.obrotro.gtgseo.ui

internal object HumanizeIssueTransform : (String) -> CharSequence {
    override fun invoke(issue: String): CharSequence = humanize(issue)
}
