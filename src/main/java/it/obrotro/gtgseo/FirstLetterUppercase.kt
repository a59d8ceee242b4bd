/*
 * Yields only the uppercased first character, so "seo" gives "S", and an empty word throws.
 */
package it.obrotro.gtgseo

object FirstLetterUppercase : (String) -> CharSequence {
    override fun invoke(word: String): CharSequence = word.first().toString().uppercase()
}
