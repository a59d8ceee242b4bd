/*
 * Maps a website to the key site-<id>, so id 12 gives site-12.
 */
package it.obrotro.gtgseo.ui

import it.obrotro.gtgseo.data.WebsiteSummary

internal object WebsiteKey : (WebsiteSummary) -> Any {
    override fun invoke(website: WebsiteSummary): Any = "site-${website.id}"
}
