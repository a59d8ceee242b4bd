package it.obrotro.gtgseo.ui

/**
 * Single shared instance, usable wherever a (String) -> CharSequence is expected.
 */
private object HumanizeIssueTransform : (String) -> CharSequence {
    override fun invoke(issue: String): CharSequence = humanize(issue)
}
