/*
 * Shows changelog entries in a modal dialog that the user closes with a single button. The
 * highlights of all entries are flattened, in list order, into one column of icon-prefixed rows.
 * No other entry field is displayed.
 */
package it.obrotro.gtgseo.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import it.obrotro.gtgseo.data.ChangelogEntry

@Composable
fun ChangelogDialog(entries: List<ChangelogEntry>, onDismiss: () -> Unit) {
    // Tapping outside the dialog and pressing the button both call the same onDismiss, so the
    // caller closes it in one place.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("OK, ho capito") } },
        title = { Text("Novita' di GTGseo") },
        text = {
            Column {
                // An empty entries list, or entries with no highlights, leaves the dialog body
                // blank.
                entries.forEach { entry ->
                    entry.highlights.forEach { hl ->
                        Row(
                            modifier = Modifier.padding(vertical = 4.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            // A null content description marks the icon as decorative, so
                            // accessibility services read only the highlight text.
                            Icon(
                                Icons.Filled.AutoAwesome,
                                null,
                                Modifier.size(16.dp),
                                tint = MaterialTheme.colorScheme.primary
                            )
                            Spacer(Modifier.width(10.dp))
                            // Long highlights wrap inside the row, and top alignment keeps the
                            // icon level with the first line.
                            Text(hl, style = MaterialTheme.typography.bodyMedium)
                        }
                    }
                }
            }
        }
    )
}
