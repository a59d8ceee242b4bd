/*
 * Picks the screen to show from Auth.user and a local locked flag, and owns the state that must
 * outlive any single screen. The locked flag is raised by a lifecycle observer on ON_STOP, and it
 * is cleared by a successful sign-in or by an unlock. On first entry, ChangelogPrefs decides
 * whether to open the guide or queue the changelog entries. The fingerprint offer, when pending,
 * takes precedence over that changelog dialog. HomeScaffold keys all its navigation state on the
 * user id, so switching accounts starts from a fresh set of tabs and selections.
 */
package it.obrotro.gtgseo

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import it.obrotro.gtgseo.data.AlertsRepository
import it.obrotro.gtgseo.data.ApiResult
import it.obrotro.gtgseo.data.Auth
import it.obrotro.gtgseo.data.BiometricAuth
import it.obrotro.gtgseo.data.BiometricPrefs
import it.obrotro.gtgseo.data.CHANGELOG
import it.obrotro.gtgseo.data.ChangelogEntry
import it.obrotro.gtgseo.data.ChangelogPrefs
import it.obrotro.gtgseo.data.KeywordItem
import it.obrotro.gtgseo.data.ProjectSummary
import it.obrotro.gtgseo.data.WebsiteSummary
import it.obrotro.gtgseo.data.WidgetPrefs
import it.obrotro.gtgseo.ui.ChangelogDialog
import it.obrotro.gtgseo.ui.GUIDE_SECTIONS
import it.obrotro.gtgseo.ui.theme.GtgSeoTheme
import it.obrotro.gtgseo.ui.theme.LocalGtgMotion
import it.obrotro.gtgseo.ui.theme.gtgBluNotte
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Root of the app: sign-in while signed out, the lock screen while locked, otherwise the home
 * scaffold with its overlays (global search, guide) and dialogs (What's new, fingerprint offer).
 */
@Composable
fun GTgSEOApp() {
    // The theme wraps every branch, including sign-in and the lock screen, so all of them share
    // the same colours and motion.
    GtgSeoTheme {
        val activity = LocalContext.current as FragmentActivity
        val user by Auth.user.collectAsState()
        // This scope lives as long as the root composition, not a single screen. It is passed to
        // LoginScreen and BiometricOfferDialog so their coroutines keep running when the branch
        // switches.
        val scope = rememberCoroutineScope()

        // The lock starts on when a session exists, and comes back whenever the app is stopped.
        var locked by remember { mutableStateOf(BiometricPrefs.isEnabled(activity) && Auth.user.value != null) }
        val lifecycleOwner = LocalLifecycleOwner.current
        // Keyed on the lifecycle owner, so the observer is registered again if the owner ever
        // changes.
        DisposableEffect(lifecycleOwner) {
            // The preference is read at each ON_STOP rather than once, so turning the lock off in
            // Account takes effect on the next stop. The flag can also become true while signed
            // out, but the when below checks for the user first.
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_STOP && BiometricPrefs.isEnabled(activity)) locked = true
            }
            lifecycleOwner.lifecycle.addObserver(observer)
            // DisposableEffect requires this result from its block. It is built from the owner and
            // the observer, and it runs when the key changes or the composition ends.
            GtgSeoAppDisposable(lifecycleOwner, observer)
        }

        // First start shows the guide and marks this version seen; after an update the entries
        // above the last seen code wait in changelog until the dialog is dismissed.
        val showGuide = rememberSaveable { mutableStateOf(false) }
        // A null value means there is nothing to show. A list means the dialog is pending.
        var changelog by remember { mutableStateOf<List<ChangelogEntry>?>(null) }
        // Keyed on Unit, so this check runs once each time GTgSEOApp enters composition.
        LaunchedEffect(Unit) {
            val last = ChangelogPrefs.lastSeenVersionCode(activity)
            // A value of -1 is treated as "no version seen yet". That case shows the guide and
            // records the current code, so the changelog does not also appear on that first start.
            if (last == -1) {
                showGuide.value = true
                ChangelogPrefs.markSeen(activity, BuildConfig.VERSION_CODE)
            } else if (BuildConfig.VERSION_CODE > last) {
                // For example, with last = 5 and VERSION_CODE = 8, entries with versionCode 6, 7
                // and 8 are kept, along with any entry above 8. If none match, changelog becomes
                // an empty list, which is non-null, so the dialog still opens.
                changelog = CHANGELOG.filter { it.versionCode > last }.sortedWith(GtgSeoAppVersionComparator())
            }
        }

        // Offer of the fingerprint lock after a sign-in.
        val offerBiometric = remember { mutableStateOf(false) }
        // These holders live here rather than inside the dialog, so the in-progress and failed
        // states survive recompositions of the branch.
        val enablingBiometric = remember { mutableStateOf(false) }
        val enableFailed = remember { mutableStateOf(false) }

        // Copying the delegated property into a local val allows the smart cast to non-null used
        // in the else branch below.
        val currentUser = user
        when {
            // A sign-in asks about the fingerprint only when the device can authenticate and the
            // lock is not already enabled.
            currentUser == null -> LoginScreen(scope, onSignedIn = {
                // A lock left over from the previous session does not apply to the new one.
                locked = false
                offerBiometric.value = BiometricAuth.canAuthenticate(activity) && !BiometricPrefs.isEnabled(activity)
            })
            locked -> BiometricLockScreen(activity, onUnlocked = { locked = false })
            else -> {
                // Passing the user id lets HomeScaffold reset its remembered state whenever a
                // different account signs in.
                HomeScaffold(activity, currentUser.id, showGuide)
                // The fingerprint offer is shown first, and any pending changelog waits until the
                // offer is closed.
                if (offerBiometric.value) {
                    BiometricOfferDialog(activity, scope, offerBiometric, enablingBiometric, enableFailed)
                } else {
                    // The seen version is stored only on dismiss. If the app stops before the
                    // dialog is dismissed, the same entries come back on the next start.
                    changelog?.let { entries ->
                        ChangelogDialog(entries, onDismiss = {
                            ChangelogPrefs.markSeen(activity, BuildConfig.VERSION_CODE)
                            changelog = null
                        })
                    }
                }
            }
        }
    }
}

/**
 * Top bar with logo and search, bottom bar of the tabs, HomeScreenContent as the body; the global
 * search and the guide fade in over it. Navigation state is kept per signed-in user.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun HomeScaffold(activity: FragmentActivity, userId: Int, showGuide: MutableState<Boolean>) {
    // Every remember in this function is keyed on userId, so another account starts on DASHBOARD
    // with nothing selected and search closed.
    val tab = remember(userId) { mutableStateOf(HomeTab.DASHBOARD) }
    val selectedWebsite = remember(userId) { mutableStateOf<WebsiteSummary?>(null) }
    val selectedProject = remember(userId) { mutableStateOf<ProjectSummary?>(null) }
    val selectedKeyword = remember(userId) { mutableStateOf<KeywordItem?>(null) }
    // The initial count comes from the value stored in WidgetPrefs, so the badge has a number
    // before the network reply arrives.
    val unreadAlerts = remember(userId) { mutableStateOf(WidgetPrefs.unreadAlerts(activity)) }
    val showGlobalSearch = remember(userId) { mutableStateOf(false) }
    // HomeScreenContent is built once per user from the shared holders. The Scaffold below invokes
    // it with its inner padding.
    val homeContent = remember(userId) {
        HomeScreenContent(tab, selectedWebsite, selectedProject, selectedKeyword, activity, unreadAlerts, showGuide)
    }
    // Global search receives the same selection and tab holders, so a result picked in search can
    // change what the home shows.
    val globalSearch = remember(userId) { GlobalSearchContent(selectedWebsite, selectedProject, selectedKeyword, tab, showGlobalSearch) }
    // Supplies the settle timings used by both overlay fades further down.
    val motion = LocalGtgMotion.current

    // The unread count reaches the badge and the widget before Notifiche is opened; a failed call
    // leaves them as they are.
    LaunchedEffect(userId) {
        (AlertsRepository.list(onlyUnread = true) as? ApiResult.Success)?.value?.size?.let { unread ->
            unreadAlerts.value = unread
            // Storing the count makes the next start's initial badge value (from WidgetPrefs,
            // above) match this reply. For example, 3 unread alerts shows "3" and stores 3, while
            // an empty list stores 0.
            WidgetPrefs.saveUnreadAlerts(activity, unread)
        }
    }

    // System back leaves the keyword first, then the website or project, then the app.
    BackHandler(enabled = selectedKeyword.value != null) { selectedKeyword.value = null }
    // The two handlers' enabled conditions never hold at the same time, so their registration
    // order does not matter. This one clears the website and the project together.
    BackHandler(enabled = selectedKeyword.value == null && (selectedWebsite.value != null || selectedProject.value != null)) {
        selectedWebsite.value = null
        selectedProject.value = null
    }

    // The overlays are later children of this Box, so they draw above the Scaffold, and the guide
    // draws above global search.
    Box(Modifier.fillMaxSize()) {
        Scaffold(
            topBar = {
                TopAppBar(
                    title = {
                        Image(
                            painterResource(R.drawable.brand_symbol_white),
                            contentDescription = "GTGseo",
                            modifier = Modifier.height(28.dp),
                        )
                    },
                    actions = {
                        IconButton(onClick = { showGlobalSearch.value = true }) {
                            Icon(Icons.Filled.Search, contentDescription = "Cerca")
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = gtgBluNotte,
                        titleContentColor = Color.White,
                        actionIconContentColor = Color.White,
                    ),
                )
            },
            bottomBar = {
                NavigationBar {
                    // Adds one navigation item for each HomeTab entry, in the order the entries
                    // are declared.
                    HomeTab.entries.forEach { entry ->
                        NavigationBarItem(
                            selected = tab.value == entry,
                            onClick = {
                                // A tab always opens at its list.
                                tab.value = entry
                                selectedWebsite.value = null
                                selectedProject.value = null
                                selectedKeyword.value = null
                            },
                            icon = {
                                BadgedBox(badge = {
                                    if (entry == HomeTab.NOTIFICHE && unreadAlerts.value > 0) {
                                        // The badge appears only on NOTIFICHE and only when the
                                        // count is above zero, so a count of 0 hides it
                                        // completely.
                                        Badge { Text("${unreadAlerts.value}") }
                                    }
                                }) { Icon(entry.icon, contentDescription = null) }
                            },
                            label = { Text(entry.label) },
                        )
                    }
                }
            },
            content = { homeContent(it) },
        )
        // The same settle fade duration is used for both entering and leaving the overlay.
        AnimatedVisibility(
            visible = showGlobalSearch.value,
            enter = fadeIn(motion.settleFadeTween(motion.settleMs)),
            exit = fadeOut(motion.settleFadeTween(motion.settleMs)),
        ) {
            // The opaque background colour hides the scaffold underneath while search is open.
            Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) { globalSearch() }
        }
        // Because the guide is drawn after search, it covers search if both are visible at the
        // same time.
        AnimatedVisibility(
            visible = showGuide.value,
            enter = fadeIn(motion.settleFadeTween(motion.settleMs)),
            exit = fadeOut(motion.settleFadeTween(motion.settleMs)),
        ) {
            // Remembered with no key, so the handler is created once. showGuide is the same
            // saveable holder for the life of the caller.
            GuideOverlay(onDismiss = remember { GuideDismissAction(showGuide) })
        }
    }
}

/** The guide: every GUIDE_SECTIONS entry with its icon, and a button that closes it. */
@Composable
private fun GuideOverlay(onDismiss: () -> Unit) {
    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(Modifier.fillMaxSize().padding(24.dp)) {
            Text("Guida rapida", style = MaterialTheme.typography.headlineSmall)
            Spacer(Modifier.height(16.dp))
            // The scrolling column takes all the height left by its weight, which keeps the button
            // visible at the bottom however many sections there are.
            Column(
                Modifier.weight(1f).verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(20.dp),
            ) {
                GUIDE_SECTIONS.forEach { section ->
                    Row(verticalAlignment = Alignment.Top) {
                        // A null description marks the icon as decorative, since the section title
                        // next to it carries the meaning.
                        Icon(section.icon, null, Modifier.size(28.dp), tint = MaterialTheme.colorScheme.primary)
                        Spacer(Modifier.width(16.dp))
                        Column {
                            Text(section.title, style = MaterialTheme.typography.titleMedium)
                            Text(
                                section.description,
                                style = MaterialTheme.typography.bodyMedium,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                    }
                }
            }
            Spacer(Modifier.height(16.dp))
            Button(onClick = onDismiss, modifier = Modifier.fillMaxWidth()) { Text("Ho capito") }
        }
    }
}

/**
 * Offers the fingerprint lock; when turning it on fails, says so instead. The prompt runs in the
 * app's scope, so it is not cancelled if the dialog leaves composition meanwhile.
 */
@Composable
private fun BiometricOfferDialog(
    activity: FragmentActivity,
    scope: CoroutineScope,
    offer: MutableState<Boolean>,
    enabling: MutableState<Boolean>,
    failed: MutableState<Boolean>,
) {
    // Closing resets both offer and failed, so a later offer starts again from the question
    // dialog. The enabling holder is left unchanged here.
    val close = {
        offer.value = false
        failed.value = false
    }
    // Once failed is set, the question dialog is replaced with a notice that points the user to
    // the switch in Account.
    if (failed.value) {
        AlertDialog(
            onDismissRequest = close,
            title = { Text("Attivazione non riuscita.") },
            text = { Text("Puoi attivare lo sblocco con impronta in seguito da Account.") },
            confirmButton = { TextButton(onClick = close) { Text("OK") } },
        )
    } else {
        // The confirm button is disabled while enabling is true, so repeated taps cannot start a
        // second activation. biometricOfferEnable receives close, enabling and failed so it can
        // update each of them.
        AlertDialog(
            onDismissRequest = close,
            title = { Text("Attivare lo sblocco con impronta?") },
            text = { Text("All'apertura l'app chiederà la tua impronta digitale.") },
            confirmButton = {
                TextButton(
                    enabled = !enabling.value,
                    onClick = {
                        enabling.value = true
                        scope.launch { biometricOfferEnable(activity, activity, close, enabling, failed) }
                    },
                ) { Text("Attiva") }
            },
            dismissButton = { TextButton(onClick = close) { Text("Non ora") } },
        )
    }
}
