/*
 * Renders the home body, picking a keyword detail, website audit detail, project detail or tab
 * screen from shared selection state and animating each switch. Screens write selections back into
 * the passed-in state holders, which recomposes this content with a new screen. The tab and
 * selections are bundled into one HomeContentState as the AnimatedContent target, and comparing
 * old and new depth picks the slide direction.
 */
package it.obrotro.gtgseo

import android.content.Context
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import it.obrotro.gtgseo.data.KeywordItem
import it.obrotro.gtgseo.data.ProjectSummary
import it.obrotro.gtgseo.data.WebsiteSummary
import it.obrotro.gtgseo.data.WidgetPrefs
import it.obrotro.gtgseo.ui.AiVisibilityScreen
import it.obrotro.gtgseo.ui.AlertsScreen
import it.obrotro.gtgseo.ui.AuditDetailScreen
import it.obrotro.gtgseo.ui.DashboardScreen
import it.obrotro.gtgseo.ui.KeywordDetailScreen
import it.obrotro.gtgseo.ui.ProjectDetailScreen
import it.obrotro.gtgseo.ui.RankTrackerScreen
import it.obrotro.gtgseo.ui.theme.LocalGtgMotion

/**
 * Serves as the padding-taking content lambda of a composable host; context is kept only to
 * persist the unread alert count.
 */
internal class HomeScreenContent(
    private val tabDelegate: MutableState<HomeTab>,
    private val selectedWebsiteDelegate: MutableState<WebsiteSummary?>,
    private val selectedProjectDelegate: MutableState<ProjectSummary?>,
    private val selectedKeywordDelegate: MutableState<KeywordItem?>,
    private val context: Context,
    private val unreadAlertsDelegate: MutableState<Int>,
    private val showGuideDelegate: MutableState<Boolean>
) : @Composable (PaddingValues) -> Unit {
    // Navigation depth (keyword detail > website/project detail > tab) decides the slide direction.
    private fun depthOf(s: HomeContentState): Int = if (s.keyword != null) 2 else if (s.website != null || s.project != null) 1 else 0

    @Composable
    override fun invoke(padding: PaddingValues) {
        val selectedWebsite by selectedWebsiteDelegate
        val selectedProject by selectedProjectDelegate
        val selectedKeyword by selectedKeywordDelegate
        val tab by tabDelegate
        val motion = LocalGtgMotion.current
        // Each change of the target state runs a transition, and the content lambda draws from the
        // state it is given rather than the live delegates, so exiting content keeps showing its
        // old selection.
        AnimatedContent(
            targetState = HomeContentState(
                tab = tab,
                website = selectedWebsite,
                project = selectedProject,
                keyword = selectedKeyword
            ),
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            transitionSpec = homeContentTransition@{
                // Equal depth counts as forward, so switching tabs (0 to 0) or opening a keyword
                // from a project (1 to 2) is forward, while leaving a keyword for the tab (2 to 0)
                // is backward.
                val forward = depthOf(targetState) >= depthOf(initialState)
                val enter = if (forward) {
                    // Forward content enters from the right by a sixth of its width, e.g. 180 px
                    // on a 1080 px wide layout, and the fade lasts two thirds of settleMs with
                    // integer division, so 300 gives 200.
                    fadeIn(motion.settleFadeTween(motion.settleMs * 2 / 3)) + slideInHorizontally(
                        spring(dampingRatio = Spring.DampingRatioLowBouncy, stiffness = Spring.StiffnessMediumLow)
                    ) { it / 6 }
                } else {
                    fadeIn(motion.settleFadeTween(motion.settleMs * 2 / 3)) + slideInHorizontally(
                        spring(dampingRatio = Spring.DampingRatioLowBouncy, stiffness = Spring.StiffnessMediumLow)
                    ) { -it / 6 }
                }
                // The leaving content drifts a shorter tenth of its width, leftward when going
                // forward and rightward when going back, with a stiffer unbouncy spring than the
                // entering side.
                val exit = if (forward) {
                    fadeOut(motion.settleFadeTween(motion.settleMs * 2 / 3)) + slideOutHorizontally(
                        spring(dampingRatio = Spring.DampingRatioNoBouncy, stiffness = Spring.StiffnessMedium)
                    ) { -it / 10 }
                } else {
                    fadeOut(motion.settleFadeTween(motion.settleMs * 2 / 3)) + slideOutHorizontally(
                        spring(dampingRatio = Spring.DampingRatioNoBouncy, stiffness = Spring.StiffnessMedium)
                    ) { it / 10 }
                }
                enter togetherWith exit
            },
            label = "home-content"
        ) { contentState ->
            when {
                // Checks run in depth order, so a keyword selection wins over a website or project
                // that is also set, and tabs show only with no selection.
                contentState.keyword != null -> KeywordDetailScreen(keyword = contentState.keyword)
                contentState.website != null -> AuditDetailScreen(website = contentState.website)
                contentState.project != null -> ProjectDetailScreen(
                    project = contentState.project,
                    onOpenKeyword = remember { { keyword: KeywordItem -> selectedKeywordDelegate.value = keyword } }
                )

                contentState.tab == HomeTab.DASHBOARD -> DashboardScreen(onOpenWebsite = remember { { website: WebsiteSummary -> selectedWebsiteDelegate.value = website } })
                contentState.tab == HomeTab.RANK_TRACKER -> RankTrackerScreen(onOpenProject = remember { { project: ProjectSummary -> selectedProjectDelegate.value = project } })
                contentState.tab == HomeTab.AI_VISIBILITY -> AiVisibilityScreen()
                // Reports update both the shared unread count and the widget's stored value.
                contentState.tab == HomeTab.NOTIFICHE -> AlertsScreen(onUnreadCountChanged = { unread: Int -> unreadAlertsDelegate.value = unread; WidgetPrefs.saveUnreadAlerts(context, unread) })
                contentState.tab == HomeTab.ACCOUNT -> AccountScreen(onRestartGuide = remember { { showGuideDelegate.value = true } })
            }
        }
    }
}
