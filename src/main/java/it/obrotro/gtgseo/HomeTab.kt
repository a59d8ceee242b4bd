/*
 * Defines the fixed set of main-screen tabs, each pairing a display label with a Material icon;
 * HomeContentState holds one as its active tab.
 */
package it.obrotro.gtgseo

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.TrendingUp
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.NotificationsNone
import androidx.compose.ui.graphics.vector.ImageVector

/** Tab della schermata principale, con etichetta e icona. */
enum class HomeTab(val label: String, val icon: ImageVector) {
    /**
     * DASHBOARD is labelled "Siti" rather than by its constant name; entries and ordinal follow
     * this declaration order.
     */
    DASHBOARD("Siti", Icons.Filled.Dashboard),
    RANK_TRACKER("Rank Tracker", Icons.AutoMirrored.Filled.TrendingUp),
    AI_VISIBILITY("AI Visibility", Icons.Filled.AutoAwesome),
    NOTIFICHE("Notifiche", Icons.Filled.NotificationsNone),
    ACCOUNT("Account", Icons.Filled.AccountCircle),
}
