/*
 * Shows a website's total issue count as a small bold label, so 12 gives "12 problemi". The text
 * color comes from passing the website's score to scoreColor.
 */
package it.obrotro.gtgseo.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import it.obrotro.gtgseo.data.WebsiteSummary

internal class WebsiteIssuesLabel(
    private val website: WebsiteSummary,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // The padding here is 8 by 4 dp, larger than the 6 by 2 dp that IssuesLabel uses.
        Text(
        text = "${website.total_issues} problemi",
        style = MaterialTheme.typography.labelSmall,
        color = scoreColor(website.score),
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
        )
    }
}
