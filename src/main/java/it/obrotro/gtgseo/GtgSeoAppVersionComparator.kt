/*
 * Orders ChangelogEntry values by ascending versionCode through compareValues, so 3 sorts before
 * 7.
 */
package it.obrotro.gtgseo

import it.obrotro.gtgseo.data.ChangelogEntry

class GtgSeoAppVersionComparator : Comparator<ChangelogEntry> {
    override fun compare(a: ChangelogEntry, b: ChangelogEntry): Int {
        return compareValues(a.versionCode, b.versionCode)
    }
}
