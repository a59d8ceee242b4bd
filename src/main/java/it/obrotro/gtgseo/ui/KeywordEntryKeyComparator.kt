package it.obrotro.gtgseo.ui

/**
 * Comparator that orders map entries by key.
 */
class KeywordEntryKeyComparator<T> : Comparator<Map.Entry<String, T>> {
    /**
     * Uses String natural ordering, so uppercase keys sort before lowercase ones.
     */
    override fun compare(a: Map.Entry<String, T>, b: Map.Entry<String, T>): Int {
        return compareValues(a.key, b.key)
    }
}
