/*
 * Renders a small bold black label with the given count followed by "con problemi", padded 6 dp
 * horizontally and 2 dp vertically.
 */
package it.obrotro.gtgseo.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class IssuesLabel(
    private val withIssues: Int,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // The count is printed as it is, so 0 gives "0 con problemi". The color is fixed and
        // ignores the theme.
        Text(
        text = "$withIssues con problemi",
        style = MaterialTheme.typography.labelSmall,
        color = Color.Black,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
        )
    }
}
