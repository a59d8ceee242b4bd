package it.obrotro.gtgseo

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import it.obrotro.gtgseo.data.KeywordItem
import it.obrotro.gtgseo.data.ProjectSummary
import it.obrotro.gtgseo.data.WebsiteSummary
import it.obrotro.gtgseo.ui.GlobalSearchScreen

/**
 * Opening a result replaces the detail shown behind the search, since a keyword's detail wins over
 * a website, a website selection wins over a project and any of them wins over the tab. The search
 * stays shown until onClose clears its flag.
 */
internal class GlobalSearchContent(
    private val selectedWebsiteDelegate: MutableState<WebsiteSummary?>,
    private val selectedProjectDelegate: MutableState<ProjectSummary?>,
    private val selectedKeywordDelegate: MutableState<KeywordItem?>,
    private val tabDelegate: MutableState<HomeTab>,
    private val showGlobalSearchDelegate: MutableState<Boolean>
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        GlobalSearchScreen(
            onOpenWebsite = remember { { website: WebsiteSummary -> selectedKeywordDelegate.value = null; selectedWebsiteDelegate.value = website } },
            onOpenProject = remember { { project: ProjectSummary -> selectedKeywordDelegate.value = null; selectedWebsiteDelegate.value = null; selectedProjectDelegate.value = project } },
            onOpenNotifiche = remember { { selectedKeywordDelegate.value = null; selectedWebsiteDelegate.value = null; selectedProjectDelegate.value = null; tabDelegate.value = HomeTab.NOTIFICHE } },
            onClose = remember { { showGlobalSearchDelegate.value = false } }
        )
    }
}
