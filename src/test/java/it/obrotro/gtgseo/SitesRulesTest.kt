/*
 * Plain JVM checks of the helpers behind the site list: the average score, the list filters,
 * favourites-first ordering and the conversion of a check key into a label. The four fixtures
 * cover a site that was never audited, one with no issues, and two with issues.
 */
package it.obrotro.gtgseo

import it.obrotro.gtgseo.data.WebsiteSummary
import it.obrotro.gtgseo.ui.FavoritesFirstComparator
import it.obrotro.gtgseo.ui.HumanizeIssueTransform
import it.obrotro.gtgseo.ui.SiteFilter
import it.obrotro.gtgseo.ui.averageScore
import it.obrotro.gtgseo.ui.humanize
import it.obrotro.gtgseo.ui.matchesFilter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class SitesRulesTest {
    private val date = "2026-07-12 10:30:00"
    /**
     * Has no audit date and a score of 0.
     */
    private val never = WebsiteSummary(1, "nuovo.it", 0)
    private val clean = WebsiteSummary(2, "blog.it", 96, last_audit_datetime = date)
    private val a = WebsiteSummary(3, "a.it", 50, total_issues = 4, last_audit_datetime = date)
    private val b = WebsiteSummary(4, "b.it", 51, total_issues = 1, last_audit_datetime = date)

    @Test
    fun averageCountsOnlyAuditedSitesAndFiltersKeepOrderWithFavouritesFirst() {
        assertEquals(51, averageScore(listOf(never, a, b))) // 50.5 rounds up; the never audited 0 is left out
        assertNull(averageScore(listOf(never)))
        assertNull(averageScore(emptyList()))

        val all = listOf(never, clean, a, b)
        assertEquals(all, all.filter { it.matchesFilter(SiteFilter.ALL) })
        assertEquals(listOf(a, b), all.filter { it.matchesFilter(SiteFilter.WITH_ISSUES) })
        assertEquals(listOf(never), all.filter { it.matchesFilter(SiteFilter.NEVER_AUDITED) })

        // The favourites clean and b come first, in their original relative order, followed by
        // never and a, also in order. This works because sortedWith is stable.
        assertEquals(listOf(clean, b, never, a), all.sortedWith(FavoritesFirstComparator(setOf(b.id, clean.id))))
        assertEquals(all, all.sortedWith(FavoritesFirstComparator(emptySet())))
    }

    @Test
    fun humanizeTurnsACheckKeyIntoALabel() {
        // Underscores and hyphens become spaces, leading and trailing separators are dropped, and
        // only the first letter is capitalised, as "H1 missing" shows.
        assertEquals("Missing meta description", humanize("missing_meta_description"))
        assertEquals("H1 missing", humanize("h1-missing"))
        assertEquals("Broken links", humanize("_broken_links_"))
        // The transform object gives the same label when called directly.
        assertEquals("Images without alt", HumanizeIssueTransform("images_without_alt"))
    }
}
