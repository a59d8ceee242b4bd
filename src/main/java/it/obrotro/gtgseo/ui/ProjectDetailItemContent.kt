/*
 * Renders the action row at the top of a project's detail list item. The constructor holds the
 * refresh state, the project data and the callbacks, and `Content` lays them out inside a
 * `LazyItemScope`. Searching and refreshing are handed to the caller's lambdas. Sharing is handled
 * here: a plain-text report with a CSV section is built and passed to `shareText`.
 */
package it.obrotro.gtgseo.ui

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import it.obrotro.gtgseo.data.ProjectDetail
import it.obrotro.gtgseo.data.ProjectStats

/**
 * `refreshing` disables the refresh button, `refreshFailed` only changes the message colour, and a
 * null `stats` drops the statistics lines from the shared report.
 */
class ProjectDetailItemContent(
    private val refreshMessage: String?,
    private val onSearchKeywords: () -> Unit,
    private val onRefreshNow: () -> Unit,
    private val refreshing: Boolean,
    private val refreshFailed: Boolean,
    private val detail: ProjectDetail,
    private val stats: ProjectStats?
) {

    @Composable
    fun LazyItemScope.Content() {
        // Read during composition because the non-composable click lambda below cannot read
        // composition locals, so it captures this value instead.
        val context = LocalContext.current
        // Scrolls horizontally so the buttons and message stay on one line when they are wider
        // than the screen.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The status text appears only when a message is set, and it is coloured as an error
            // while `refreshFailed` is true.
            refreshMessage?.let {
                Text(
                    text = it,
                    modifier = Modifier.padding(end = 8.dp),
                    color = if (refreshFailed) MaterialTheme.colorScheme.error
                    else MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall
                )
            }
            TextButton(onClick = onSearchKeywords) { Text("Cerca keyword") }
            // The report is built only on click, from the `detail` and `stats` this instance was
            // created with.
            TextButton(onClick = {
                val title = "Rank Tracker — " + detail.name
                val csv = buildString {
                    append(title)
                    append(" (")
                    append(detail.domain)
                    append(")")
                    appendLine()
                    // Uses one decimal and the default locale, so 7.46 gives "#7.5" and the
                    // decimal separator may be a comma.
                    stats?.avg_position?.let { appendLine("Posizione media: #" + "%.1f".format(it)) }
                    stats?.let {
                        appendLine(
                            "Top 3: " + it.buckets.top3 + " · Top 10: " + it.buckets.top10 + " · Top 20: " + it.buckets.top20
                        )
                    }
                    appendLine("Keyword monitorate: " + detail.keywords.size)
                    // The CSV header and rows are written only when there is at least one keyword.
                    // A null position becomes an empty field.
                    if (detail.keywords.isNotEmpty()) {
                        appendLine()
                        appendLine("keyword,posizione,url")
                        detail.keywords.take(200).forEach { k ->
                            appendLine(csvField(k.keyword) + "," + (k.last_position?.toString() ?: "") + "," + csvField(k.last_url ?: ""))
                        }
                        // Rows are capped at 200, so with 230 keywords the report lists 200 rows
                        // and then "... e altre 30 keyword".
                        if (detail.keywords.size > 200) {
                            appendLine("... e altre " + (detail.keywords.size - 200) + " keyword (esporta dal pannello web per l'elenco completo)")
                        }
                    }
                    appendLine()
                    appendLine("Generato con l'app GTG SEO")
                }
                shareText(context, title, csv)
            }) { Text("Condividi") }
            TextButton(
                onClick = onRefreshNow,
                enabled = !refreshing
            ) {
                // The button is disabled while refreshing and shows a spinner in place of the
                // icon. Both branches add the same 6dp gap before the label.
                if (refreshing) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(16.dp),
                        strokeWidth = 2.dp
                    )
                    Spacer(Modifier.width(6.dp))
                } else {
                    Icon(
                        Icons.Filled.Refresh,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp)
                    )
                    Spacer(Modifier.width(6.dp))
                }
                Text("Aggiorna ora")
            }
        }
    }
}
