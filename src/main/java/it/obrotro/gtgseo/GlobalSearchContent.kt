package it.obrotro.gtgseo

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import it.obrotro.gtgseo.data.ProjectSummary
import it.obrotro.gtgseo.data.WebsiteSummary
import it.obrotro.gtgseo.ui.GlobalSearchScreen

/**
 * Opening a website or project only sets the selection. The search stays shown until onClose
 * clears its flag.
 */
internal class GlobalSearchContent(
    private val selectedWebsiteDelegate: MutableState<WebsiteSummary?>,
    private val selectedProjectDelegate: MutableState<ProjectSummary?>,
    private val tabDelegate: MutableState<HomeTab>,
    private val showGlobalSearchDelegate: MutableState<Boolean>
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        GlobalSearchScreen(
            onOpenWebsite = remember { { website: WebsiteSummary -> selectedWebsiteDelegate.value = website } },
            onOpenProject = remember { { project: ProjectSummary -> selectedProjectDelegate.value = project } },
            onOpenNotifiche = remember { { tabDelegate.value = HomeTab.NOTIFICHE } },
            onClose = remember { { showGlobalSearchDelegate.value = false } }
        )
    }
}
