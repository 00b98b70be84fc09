package io.melbenex.clarity

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.pm.verify.domain.DomainVerificationManager
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.annotation.RequiresApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.request.target.Target
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import com.google.firebase.firestore.firestore
import io.melbenex.clarity.data.franimedata.fetchFranimeApiData
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.regex.Pattern
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * Implements NotificationDialogHandler by overriding viewModel and sharedPreferences.
 * sharedPreferences is lateinit and is assigned only inside a coroutine launched from onCreate, so
 * it is unavailable until that coroutine resumes past autoSaveUserData.
 */
class MainActivity : ComponentActivity(), NotificationDialogHandler {

    /**
     * Activity-scoped PlanningViewModel; onCreate passes it the subscriptions preferences through
     * updateSubscribedAnimes once those are loaded.
     */
    override val viewModel: PlanningViewModel by viewModels()
    /**
     * Set by checkForUpdates when the remote lastversion exceeds BuildConfig.VERSION_CODE and
     * ignore is false; setContent reads it to show UpdateDialog, whose dismiss lambda clears it
     * again.
     */
    private var showDialogupdate = mutableStateOf(false)
    /**
     * Download link taken from the update document; the UpdateDialog confirm action opens it with
     * ACTION_VIEW. It stays empty until checkForUpdates assigns it together with the dialog flag.
     */
    private var updateUrl = mutableStateOf("")
    /**
     * One instance shared by every destination in the NavHost; it carries the pending deep link,
     * home-refresh triggers, anime lookup and recommendations.
     */
    val sharedViewModel: SharedViewModel by viewModels()
    /**
     * Created lazily on its first use in checkForInAppUpdate, so no update manager exists before
     * onCreate reaches that call.
     */
    private val appUpdateManager: AppUpdateManager by lazy { AppUpdateManagerFactory.create(this) }
    /**
     * Assigned in onCreate and assigned again when the privacy dialog is accepted, so collection
     * follows the latest choice.
     */
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Points at the subscriptions preferences file once the startup coroutine assigns it; reading
     * it before then throws UninitializedPropertyAccessException.
     */
    override lateinit var sharedPreferences: SharedPreferences

    /**
     * Raised by checkPlayStoreWarningDialog at most once every seven days, and never after the
     * user has chosen not to see the warning again.
     */
    private val showPlayStoreWarningDialog = mutableStateOf(false)
    /**
     * Raised when the itisdeleted document reports playstore as true, or through
     * setShowNonDismissiblePopup; nothing in this class sets it back to false.
     */
    private val showNonDismissiblePopup = mutableStateOf(false)

    /**
     * The app_preferences file holding privacy_accepted, analytics_enabled and
     * discord_invitation_shown; onCreate assigns it before any of these keys is read.
     */
    private lateinit var appPreferences: SharedPreferences
    /**
     * Kept so that onDestroy can unregister the exact object this activity registered with the
     * Application.
     */
    private var activityLifecycleCallbacks: Application.ActivityLifecycleCallbacks? = null

    /**
     * Builds the navigation graph and reacts to deep links from two sources. The first is the
     * DEEP_LINK_ANIME extra of the launching intent, read once on first composition. The second is
     * the pendingDeepLinkAnime flow, handled again whenever its value changes. Both navigate to
     * animeDetail with the name passed through toUrlFriendly, and the animeDetail destination
     * reverses that with fromUrlFriendly.
     */
    @Composable
    private fun AppNavigation(
        navController: NavHostController
    ) {

        // Collected as Compose state, so a new name from handleIntent recomposes this function and
        // restarts the second LaunchedEffect.
        val pendingDeepLink by sharedViewModel.pendingDeepLinkAnime.collectAsState()
        // Captured during composition because the animeDetail destination needs it inside
        // LaunchedEffect coroutines, which cannot read composition locals.
        val context = LocalContext.current
        // Keyed on Unit, so it runs only when AppNavigation first enters composition. An intent
        // delivered later through onNewIntent reaches navigation only through pendingDeepLink.
        LaunchedEffect(Unit) {
            intent?.getStringExtra("DEEP_LINK_ANIME")?.let { animeName ->
                navController.navigate("animeDetail/${toUrlFriendly(animeName)}")
            }
        }

        // Keyed on the name, so setting the same name again without an intermediate change does
        // not restart the effect; a null value does nothing.
        LaunchedEffect(pendingDeepLink) {
            pendingDeepLink?.let { animeName ->
                Log.d("DeepLink", "Navigating to anime: $animeName")
                // Clears everything above the start destination while keeping start itself, so
                // back returns there.
                navController.navigate("animeDetail/${toUrlFriendly(animeName)}") {
                    // Prevents a second copy of the same animeDetail route from stacking when that
                    // route is already on top.
                    launchSingleTop = true
                    popUpTo(navController.graph.startDestinationId) {
                    }
                }
            }
        }

        // home is the start destination. The settings screens receive popBackStack as their back
        // action and the navController for further navigation.
        NavHost(
            navController = navController,
            startDestination = "home"
        )
        {
            composable("home") {
                MainScreen(
                    LocalContext.current,
                    navController,
                    sharedViewModel
                )
            }

            composable("theme_settings") {
                ThemeSettingsScreen(navController)
            }

            composable("settings") {
                SettingsScreen(
                    { navController.popBackStack() },
                    sharedViewModel,
                    navController
                )
            }

            composable("simkl_sync_settings") {
                SimklSyncSettingsScreen(
                    { navController.popBackStack() },
                    navController
                )
            }

            composable("kofi_subscription") {
                KofiSubscriptionScreen(navController)
            }

            composable("allLastVisited") {
                AllLastVisitedScreenWrapper(navController)
            }

            composable("customLists") {
                CustomListsScreen()
            }

            composable("allCustomListAnime/{listName}") { backStackEntry ->
                val listName = backStackEntry.arguments?.getString("listName")
                // listName comes from the route's path segment; if it is absent, nothing is drawn
                // for this destination.
                if (listName != null) {
                    AllCustomListAnimeScreenWrapper(navController, listName)
                }
            }

            composable(
                "animeDetail/{animeName}",
                arguments = listOf(navArgument("animeName") { type = NavType.StringType })
            ) { backStackEntry ->
                val animeName = backStackEntry.arguments?.getString("animeName") ?: return@composable
                // Franime entries carry a "franime_" prefix in the route
                val isFranime = animeName.startsWith("franime_")
                // A route value such as franime_One%20Piece sets isFranime to true and passes
                // One%20Piece to fromUrlFriendly, which yields One Piece; without the prefix, the
                // whole value is decoded and isFranime is false.
                val decodedName = fromUrlFriendly(animeName.removePrefix("franime_"))
                // Null until getAnimeByName returns, and nothing is drawn while it is null;
                // because remember is used rather than a saved state, the lookup runs again
                // whenever this destination re-enters composition.
                var anime by remember { mutableStateOf<Anime?>(null) }

                // Keyed on both values, so a change of name or of source reloads the entry.
                LaunchedEffect(decodedName, isFranime) {
                    anime = sharedViewModel.getAnimeByName(context, decodedName, isFranime)
                }

                // Keyed on the loaded value, so the entry is recorded as last visited once per
                // lookup result rather than on every recomposition.
                LaunchedEffect(anime) {
                    anime?.let { addToLastVisited(context, it) }
                }

                anime?.let {
                    AnimeDetailScreen(it, { navController.popBackStack() }, navController)
                }
            }
        }
    }

    /**
     * Companion values live for the whole process, so isFirstLaunch and isInBackground survive
     * activity recreation.
     */
    companion object {
        /**
         * Fallback target for resolveKiboShopUri when a marked shop notification carries no URL;
         * its host is one of the two accepted by the host check there.
         */
        private const val KIBO_SHOP_URL = "https://shop.example"

        /**
         * Cleared only when the first-launch coroutine in onCreate finishes. Later onCreate calls
         * in the same process then skip the startup sync and the initial recommendation fetch, and
         * if that coroutine is cancelled first, the flag stays true.
         */
        private var isFirstLaunch = true

        /**
         * Request code passed to startUpdateFlowForResult when the flexible update flow starts.
         */
        private const val MY_REQUEST_CODE = 500

        /**
         * Written by the lifecycle callbacks: set to true once no activity of the app is started,
         * and to false when one starts again.
         */
        internal var isInBackground = false
    }


    /**
     * Counts calls in the app_prefs file and asks Play for the in-app review flow only when the
     * stored count is exactly 5. Since the count is read before being incremented, that is the
     * sixth call: a stored 5 requests the review and writes 6, while a stored 6 writes 7 and does
     * nothing else. Nothing here resets the count, so the review is requested at most once while
     * the file is kept.
     */
    private fun checkAndShowReviewPopup() {
        val prefs = getSharedPreferences("app_prefs", MODE_PRIVATE)
        var openCount = prefs.getInt("open_count", 0)
        val editor = prefs.edit()

        if (openCount == 5) { // Exactly 5 → review trigger
            val reviewManager = ReviewManagerFactory.create(this)
            val request = reviewManager.requestReviewFlow()
            // Only a successful request leads to launchReviewFlow; a failed one is dropped without
            // retry, and the counter has already advanced either way.
            request.addOnCompleteListener { task: com.google.android.gms.tasks.Task<com.google.android.play.core.review.ReviewInfo> ->
                if (task.isSuccessful) {
                    val reviewInfo = task.result
                    reviewManager.launchReviewFlow(this, reviewInfo)
                }
            }
        }
        openCount += 1
        editor.putInt("open_count", openCount)
        editor.apply()
    }

    /**
     * Startup order matters. The sync manager and intent callbacks are set up first, then the
     * privacy state is read before analytics is configured, and subscription and ad state are
     * settled before intent handling. Several coroutines follow, and setContent comes last. Those
     * coroutines all run on lifecycleScope at the same time, so their completion order is not
     * fixed, and all of them are cancelled if the activity is destroyed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Enabled ahead of super.onCreate, before any content is set.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        // Hands this activity's SharedViewModel to the static DataSyncManager before any sync in
        // this method can start; the stale-flag cleanup that follows also runs before those syncs.
        DataSyncManager.setSharedViewModel(sharedViewModel)
        DataSyncManager.clearStaleSyncFlag(this)

        // Add logging here
        val pendingAnimeName = intent?.getStringExtra("DEEP_LINK_ANIME")
        // Only logged here; the extra itself is consumed by AppNavigation's first LaunchedEffect.
        Log.d("DeepLink", "Pending Deep Link Anime in onCreate: $pendingAnimeName")

        // Handle SIMKL OAuth callback if intent has data
        handleSimklOAuthCallback(intent)

        // Register activity lifecycle callbacks to track background state
        registerActivityLifecycleCallbacks()

        // Initialize app preferences first
        appPreferences = getSharedPreferences("app_preferences", Context.MODE_PRIVATE)
        // Defaults to false, so a fresh install opens the privacy dialog on first composition.
        val privacyAcceptedState = appPreferences.getBoolean("privacy_accepted", false)
        Log.d("Privacy", "Has accepted privacy: $privacyAcceptedState")
        // The flag field is declared further down the class but is initialized when the instance
        // is built, before onCreate runs, so assigning it here works.
        showPrivacyDialog.value = !privacyAcceptedState
        Log.d("Privacy", "Show dialog: ${showPrivacyDialog.value}")

        // Firebase is initialized after the privacy flag is read but before Analytics and
        // Firestore are used in the rest of onCreate.
        FirebaseApp.initializeApp(this)

        // Validate subscription on app startup

        validateSubscription()

        // Initialize analytics with the user's preference
        val analyticsEnabled = appPreferences.getBoolean("analytics_enabled", true)
        firebaseAnalytics = Firebase.analytics
        // Collection is on only when privacy was accepted on an earlier run and analytics was not
        // turned off. On a fresh install this gives false until the dialog's accept button applies
        // the switch value.
        firebaseAnalytics.setAnalyticsCollectionEnabled(privacyAcceptedState && analyticsEnabled)

        // Initialize discord dialog state
        val discordInvitationShown = appPreferences.getBoolean("discord_invitation_shown", false)
        // The Discord invitation waits until privacy has been accepted on an earlier launch and
        // appears only while discord_invitation_shown is false. Because this value is computed
        // once here, accepting privacy during this launch does not show it until the next
        // onCreate.
        val showDiscordDialog = privacyAcceptedState && !discordInvitationShown

        // The first callback turns interstitial ads off; the second turns them on and initializes
        // the ad manager with this activity.
        checkSubscriptionStatus(
            this,
            {
                InterstitialAdManager.disableAds()
            },
            {
                InterstitialAdManager.enableAds()
                InterstitialAdManager.setInitialized(this)
            })

        // Handle deep link if app was launched with one
        handleIntent(intent)

        // sharedPreferences is assigned only after autoSaveUserData returns, so the subscription
        // update cannot start before the save completes.
        lifecycleScope.launch {
            autoSaveUserData(this@MainActivity)
            sharedPreferences = getSharedPreferences("subscriptions", MODE_PRIVATE)
            viewModel.updateSubscribedAnimes(sharedPreferences)
        }

        // Diagnostic only. On Android 12 and later it logs the link-verification state of each
        // host; before that it logs the package info. Any exception is logged and ignored, so this
        // never affects startup.
        lifecycleScope.launch {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        val domainVerificationManager = getSystemService(DomainVerificationManager::class.java)
                        val userState = domainVerificationManager?.getDomainVerificationUserState(packageName)

                        userState?.hostToStateMap?.forEach { (host, state) ->
                            Log.d("DeepLink", "Host: $host, State: $state")
                            when (state) {
                                0 -> Log.d("DeepLink", "Domain $host is not verified/selected")
                                1 -> Log.d("DeepLink", "Domain $host is selected")
                                2 -> Log.d("DeepLink", "Domain $host is verified")
                                else -> Log.d("DeepLink", "Domain $host has unknown state")
                            }
                        }
                    } else {
                        // Earlier versions have no per-host state, so the package info fetched
                        // with signing data is logged instead, using the signing flag available on
                        // each version.
                        val domainVerificationInfo = packageManager.getPackageInfo(
                            packageName,
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                PackageManager.GET_SIGNING_CERTIFICATES
                            } else {
                                PackageManager.GET_SIGNATURES
                            }
                        )
                        Log.d("DeepLink", "Package verification info: $domainVerificationInfo")
                    }
                } catch (e: Exception) {
                    Log.e("DeepLink", "Error checking domain verification", e)
                }
        }

        // The Firestore read suspends inside its own coroutine. The update, review, store-status
        // and warning checks on the following lines start at once and report their results through
        // listeners or state.
        lifecycleScope.launch {
            checkForUpdates()
        }
        // Runs on every onCreate; any prompt it triggers comes from the Play update flow,
        // independent of the Firestore-driven UpdateDialog.
        checkForInAppUpdate()
        checkAndShowReviewPopup()
        // Throttled to once a day by its own stored timestamp, so most launches return
        // immediately.
        checkPlayStoreStatus()
        // Runs after checkPlayStoreStatus but reads only local preferences, so it decides
        // synchronously whether the warning shows in this composition.
        checkPlayStoreWarningDialog()
        
        // Sync Franime API data
        lifecycleScope.launch {
            // Requested on every onCreate, unlike the first-launch sync below, which runs once per
            // process.
            Log.d("FetchFranimeApiData", "Startup Franime index sync requested")
            fetchFranimeApiData(this@MainActivity)
        }

        // Initialize data in correct order when all views are ready
        if (isFirstLaunch) {
            // Runs the startup sync only when auto-sync is enabled and a subscription is stored,
            // then fetches recommendations whatever the sync outcome. A failed sync result is
            // ignored because only onSuccess is handled.
            lifecycleScope.launch {
                // Check if auto-sync is enabled and user has subscription first
                val isAutoSyncEnabled = DataSyncManager.isAutoSyncEnabled(this@MainActivity)

                if (isAutoSyncEnabled) {
                    val subscriptionInfo = getCurrentSubscription(this@MainActivity)
                    if (subscriptionInfo != null) {
                        // Initialize the data sync system
                        val dataSyncManager = DataSyncManager(this@MainActivity)
                        dataSyncManager.initializeSyncSystem(subscriptionInfo)

                        // Perform initial sync
                        val syncResult = dataSyncManager.syncUserData(subscriptionInfo)
                        // A true hasChanges means the sync changed local data, so the home screen
                        // is asked to reload; a false value only logs.
                        syncResult.onSuccess { hasChanges ->
                            if (hasChanges) {
                                Log.d("MainActivity", "Initial sync completed with changes")
                                // Trigger UI refresh after data changes
                                sharedViewModel.triggerHomeRefresh()
                            } else {
                                Log.d("MainActivity", "Initial sync completed - no changes needed")
                            }
                        }
                    }
                }

                // Fetch initial recommendations after sync completes
                fetchInitialRecommendations()
                // Cleared only after recommendations are requested, so the whole block runs once
                // per process, provided this coroutine reaches its end.
                isFirstLaunch = false
            }
        }

        // Everything after AppNavigation is drawn over the navigation graph; each dialog appears
        // while its flag is true, in the order written.
        setContent {
            AppTheme {
                // Seeded once from the value computed in onCreate; closing the invitation only
                // clears this local state.
                var showDiscordInvitation by remember { mutableStateOf(showDiscordDialog) }

                AppNavigation(rememberNavController())

                // Read through the public getter, which reads the state object, so recomposition
                // follows changes made by checkPlayStoreStatus or setShowNonDismissiblePopup.
                if (getShowNonDismissiblePopup()) {
                    NonDismissiblePopup()
                }

                // Reading .value inside setContent subscribes this block, so checkForUpdates
                // showing the dialog from a coroutine recomposes it.
                if (showDialogupdate.value) {
                    UpdateDialog(
                        { showDialogupdate.value = false },
                        { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl.value))) }
                    )
                }

                // The close callback only hides the invitation for this composition; the dialog
                // function receives the activity as its context.
                if (showDiscordInvitation) {
                    showDiscordInvitationDialog(this@MainActivity) { showDiscordInvitation = false }
                }

                // onDismissRequest does nothing, so back presses and outside taps leave the dialog
                // open; the only ways out are accepting, or Quitter, which finishes the activity.
                if (showPrivacyDialog.value) {
                    // The analytics switch starts on, so accepting without touching it stores
                    // analytics_enabled as true and turns collection on.
                    var analyticsChecked by remember { mutableStateOf(true) }
                    AlertDialog(
                        onDismissRequest = { },
                        confirmButton = {
                            Row(modifier = Modifier.padding(start = 8.dp)) {
                                // Accepting first persists both flags, then applies the switch
                                // value to analytics collection at once, then hides the dialog.
                                Button(
                                    onClick = {
                                        val editor = appPreferences.edit()
                                        editor.putBoolean("privacy_accepted", true)
                                        editor.putBoolean("analytics_enabled", analyticsChecked)
                                        editor.apply()
                                        firebaseAnalytics = Firebase.analytics
                                        firebaseAnalytics.setAnalyticsCollectionEnabled(analyticsChecked)
                                        showPrivacyDialog.value = false
                                        Log.d("Privacy", "Dialog confirmed and closed")
                                    },
                                    modifier = Modifier.height(40.dp),
                                    shape = RoundedCornerShape(12.dp),
                                    colors = ButtonDefaults.buttonColors(
                                        containerColor = MaterialTheme.colorScheme.primary,
                                        contentColor = Color.White
                                    )
                                ) {
                                    Text("Accepter")
                                }
                            }
                        },
                        dismissButton = {
                            Button(
                                onClick = { finish() },
                                modifier = Modifier.height(40.dp),
                                shape = RoundedCornerShape(12.dp),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = Color(0xFF403F48),
                                    contentColor = Color.White
                                )
                            ) {
                                Text("Quitter")
                            }
                        },
                        title = { Text("Confidentialité") },
                        text = {
                            Column {
                                Text(
                                    "En acceptant, vous consentez à l'envoi de rapports de crash anonymes et au partage de l'identifiant publicitaire avec nos partenaires publicitaires. Pour améliorer votre expérience, nous utilisons Firebase Analytics pour collecter des données anonymes d'utilisation.",
                                    color = Color.White
                                )
                                Spacer(modifier = Modifier.height(16.dp))
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Text(
                                        "Activer Firebase Analytics",
                                        modifier = Modifier.padding(end = 8.dp),
                                        color = Color.White
                                    )
                                    Switch(
                                        checked = analyticsChecked,
                                        onCheckedChange = { analyticsChecked = it },
                                        colors = SwitchDefaults.colors(
                                            checkedThumbColor = Color(0xFF272730),
                                            checkedTrackColor = MaterialTheme.colorScheme.primary,
                                            uncheckedThumbColor = Color.Gray,
                                            uncheckedTrackColor = Color.DarkGray
                                        )
                                    )
                                }
                            }
                        },
                        containerColor = Color(0xFF1C1B26)
                    )
                }

                // Shown only when checkPlayStoreWarningDialog raised the flag during this
                // onCreate; both buttons that close it, and the export button, work while it stays
                // open.
                if (showPlayStoreWarningDialog.value) {
                    PlayStoreWarningDialog()
                }
            }
        }
    }

    /**
     * Asks Play for update info. When an update is available and the flexible type is allowed, it
     * starts the flexible flow with MY_REQUEST_CODE. Only a success listener is attached, and the
     * outer try covers only exceptions thrown while the request is being set up.
     */
    private fun checkForInAppUpdate() {
        try {
            val appUpdateInfoTask = appUpdateManager.appUpdateInfo
            appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                        try {
                            appUpdateManager.startUpdateFlowForResult(
                                appUpdateInfo,
                                AppUpdateType.FLEXIBLE,
                                this,
                                MY_REQUEST_CODE
                            )
                        } catch (e: IntentSender.SendIntentException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads the Firestore document utils/update once and drives three features from it: the update
     * dialog, the stored doubleads flag and, when liveads is true, custom ad campaigns. A missing
     * field falls back to 0, an empty string or false, so a missing document shows nothing and
     * stores false. An exception such as a failed fetch is logged, and the method returns without
     * changing anything.
     */
    private suspend fun checkForUpdates() {
        try {
            val firestore = Firebase.firestore
            val doc = firestore.collection("utils").document("update").get().await()

            // For example, a VERSION_CODE of 40 with lastversion 42 and ignore false shows the
            // dialog, while the default lastversion of 0 never does.
            val lastVersion = doc.getLong("lastversion") ?: 0L
            val url = doc.getString("url") ?: ""
            val ignore =
                doc.getBoolean("ignore") ?: false  // Fetch ignore field (default to false)
            val liveAds =
                doc.getBoolean("liveads") ?: false  // Fetch liveads field (default to false)

            // Get current app version
            val versionCode = BuildConfig.VERSION_CODE
            Log.d("Code version", "code version : $versionCode and $lastVersion")


            // Show update dialog if version is higher AND ignore is false
            if (versionCode < lastVersion && !ignore) {
                // Both are Compose state, so setting them from this coroutine recomposes
                // setContent and brings up UpdateDialog with the new link.
                showDialogupdate.value = true
                updateUrl.value = url
            }

            // Fetch and control DoubleAds feature from Firebase
            val doubleadsEnabled =
                doc.getBoolean("doubleads") ?: false  // Fetch doubleads field (default to false)
            // Written on every successful read whether or not liveads is set, so the stored flag
            // follows this document. checkPlayStoreStatus writes the same key from its own
            // document, and whichever finishes last wins.
            getSharedPreferences("doubleads_prefs", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("doubleads_enabled", doubleadsEnabled)
                .apply()
            Log.d(
                "DoubleAds",
                "Double ads feature: ${if (doubleadsEnabled) "enabled" else "disabled"}"
            )

            // Handle liveads - check if ad was already shown to this user
            if (!liveAds) return

            // Reached only when liveads is true; the same snapshot is passed on so the ads map is
            // read from this document.
            handleCustomAds(doc)

        } catch (e: Exception) {
            Log.e("MainActivity", "Failed to check for updates", e)
        }

    }


    /**
     * Check if user should see custom ads based on Firestore mapping
     */
    private suspend fun handleCustomAds(doc: com.google.firebase.firestore.DocumentSnapshot) {
        // Picks at most one campaign from the document's ads map, then either shows it now or
        // parks it with InterstitialAdManager, with even odds. A user with a stored
        // subscription_code in kofi_prefs never gets one. Every failure inside, including a map
        // that cannot be read, is logged and ignored.
        try {
            // First check if user has a Kofi subscription - if yes, skip custom ads
            val kofiPrefs = getSharedPreferences("kofi_prefs", Context.MODE_PRIVATE)
            val existingSubscription = kofiPrefs.getString("subscription_code", null)

            if (existingSubscription != null) {
                Log.d("CustomAds", "User has Kofi subscription - skipping custom ads")
                return  // Exit early - no custom ads for subscribers
            }

            val adsPrefs = getSharedPreferences("custom_ads_prefs", Context.MODE_PRIVATE)
            // Campaign ids already shown are skipped for good, because markCampaignAsShown only
            // ever adds to this set.
            val shownCampaigns = adsPrefs.getStringSet("shown_campaigns", mutableSetOf()) ?: mutableSetOf()

            // Generate random number if not exists
            val userNumber = adsPrefs.getInt("user_ad_number", -1).let { storedNumber ->
                if (storedNumber == -1) {
                    // Drawn once per install from 1 to 100 inclusive and then kept, so the same
                    // user falls into the same campaign ranges on every run until the preferences
                    // are cleared.
                    val newNumber = (1..100).random()
                    adsPrefs.edit().putInt("user_ad_number", newNumber).apply()
                    Log.d("CustomAds", "Generated user number: $newNumber")
                    newNumber
                } else {
                    storedNumber
                }
            }

            // Parse the ads mapping
            val adsData = doc.get("ads") as? Map<String, Any> ?: return

            // Find matching campaign
            var selectedCampaign: CustomAd? = null
            var selectedCampaignKey: String? = null

            // The first eligible entry in the map's iteration order ends the loop, so when ranges
            // overlap, that order decides which campaign wins.
            for ((key, value) in adsData) {
                if (value is Map<*, *>) {
                    // Entries without a numberpicked string are skipped; when adscampaignid is
                    // absent, the map key serves as the campaign id.
                    val numberRange = value["numberpicked"] as? String ?: continue
                    val campaignId = value["adscampaignid"] as? String ?: key

                    // Check if this campaign was already shown
                    if (campaignId in shownCampaigns) {
                        continue
                    }

                    // Parse range (e.g., "0-10")
                    val rangeParts = numberRange.split("-")
                    // Only a single dash-separated pair is accepted. For example, 20-45 matches
                    // user numbers 20 through 45, while 5 or -3-7 are skipped, and a reversed pair
                    // such as 50-10 builds an empty range that matches nothing.
                    if (rangeParts.size == 2) {
                        val minRange = rangeParts[0].toIntOrNull() ?: continue
                        val maxRange = rangeParts[1].toIntOrNull() ?: continue

                        if (userNumber in minRange..maxRange) {
                            // Missing media or shop URLs become empty strings, which
                            // CustomAdDialog treats as absent.
                            selectedCampaign = CustomAd(
                                campaignId,
                                numberRange,
                                urlimg = value["urlimg"] as? String ?: "",
                                urlshop = value["urlshop"] as? String ?: "",
                                urlshopanime = value["urlshopanime"] as? String ?: "",
                                urlvid = value["urlvid"] as? String ?: ""
                            )
                            selectedCampaignKey = campaignId
                            break
                        }
                    }
                }
            }

            if (selectedCampaign != null) {
                // random over 0..1 returns 0 or 1 with equal odds: 1 shows the dialog now, and 0
                // defers it to the next interstitial or anime click.
                if ((0..1).random() == 1) {
                    // selectedCampaignKey is always assigned together with selectedCampaign, so
                    // the non-null assertion holds here and in the other branch.
                    showCustomAd(selectedCampaign, selectedCampaignKey!!, false)
                } else {
                    // Set as pending for next interstitial
                    InterstitialAdManager.setPendingCustomAd(selectedCampaign, selectedCampaignKey!!)
                    Log.d("CustomAds", "Custom ad scheduled for next interstitial")
                }
            }

        } catch (e: Exception) {
            Log.e("CustomAds", "Failed to handle custom ads", e)
        }
    }
    /**
     * Checks kofi_prefs again just before showing, since the call can follow a deferred choice.
     * The campaign is recorded as shown only through the dialog's dismiss callback, and the
     * Boolean it receives is ignored.
     */
    private fun showCustomAd(ad: CustomAd, campaignId: String, isAnimeContext: Boolean = false) {
        // Check if user has Kofi subscription - if yes, don't show ads
        val kofiPrefs = getSharedPreferences("kofi_prefs", Context.MODE_PRIVATE)
        val existingSubscription = kofiPrefs.getString("subscription_code", null)

        if (existingSubscription != null) {
            Log.d("CustomAds", "User has Kofi subscription - skipping custom ad")
            return
        }

        CustomAdDialog(this, ad, isAnimeContext) {
            markCampaignAsShown(campaignId)
        }.show()
    }

    /**
     * Copies the stored set before adding to it, because the set returned by getStringSet must not
     * be modified in place, and saving that same instance may not be written out.
     */
    private fun markCampaignAsShown(campaignId: String) {
        val adsPrefs = getSharedPreferences("custom_ads_prefs", Context.MODE_PRIVATE)
        val shownCampaigns = adsPrefs.getStringSet("shown_campaigns", mutableSetOf()) ?: mutableSetOf()
        val updatedCampaigns = shownCampaigns.toMutableSet()
        updatedCampaigns.add(campaignId)

        adsPrefs.edit().putStringSet("shown_campaigns", updatedCampaigns).apply()
        Log.d("CustomAds", "Marked campaign $campaignId as shown")
    }


    /**
     * Checks the Firestore document utils/itisdeleted at most once every 24 hours, measured from
     * the time stored in playstore_status_prefs. A true playstore field raises the non-dismissible
     * popup, and the doubleads and liveads fields are handled as in checkForUpdates. The time is
     * saved after any successful fetch, even for a missing document, while a failed fetch leaves
     * it unchanged so the next launch tries again.
     */
    private fun checkPlayStoreStatus() {
        val prefs = getSharedPreferences("playstore_status_prefs", Context.MODE_PRIVATE)
        val lastCheckTime = prefs.getLong("last_check_time", 0)
        val currentTime = System.currentTimeMillis()

        // Only check once per day (24 hours = 86400000 ms)
        if (currentTime - lastCheckTime < 86400000) {
            Log.d("MainActivity", "Skipping Play Store status check - less than 24 hours since last check")
            return
        }

        Firebase.firestore
            .collection("utils")
            .document("itisdeleted")
            .get()
            .addOnSuccessListener { document ->
                if (document != null && document.exists()) {
                    val isDeleted = document.getBoolean("playstore") ?: false
                    if (isDeleted) {
                        // Compose state, so raising it from this listener recomposes setContent
                        // and shows the export-and-download popup.
                        showNonDismissiblePopup.value = true
                    }

                    // Handle doubleads feature from Firebase
                    val doubleadsEnabled =
                        document.getBoolean("doubleads") ?: false  // Fetch doubleads field (default to false)
                    getSharedPreferences("doubleads_prefs", Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("doubleads_enabled", doubleadsEnabled)
                        .apply()
                    Log.d(
                        "DoubleAds",
                        "Double ads feature: ${if (doubleadsEnabled) "enabled" else "disabled"}"
                    )

                    // Handle liveads - check if ad was already shown to this user
                    val liveAds = document.getBoolean("liveads") ?: false
                    if (liveAds) {
                        // Launched on lifecycleScope because handleCustomAds suspends, while this
                        // success listener is a plain callback.
                        lifecycleScope.launch {
                            handleCustomAds(document)
                        }
                    }
                }

                // Save current time as last check time
                prefs.edit().putLong("last_check_time", currentTime).apply()
            }
            .addOnFailureListener { e ->
                Log.w("MainActivity", "Error checking Play Store status", e)
            }
    }

    /**
     * The SIMKL callback is checked first. setIntent then replaces the activity's intent so later
     * reads see the new one, and handleIntent runs last. AppNavigation's first effect does not run
     * again, so a new link reaches navigation through the pending value that handleIntent sets.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        Log.d("DeepLink", "onNewIntent called")

        // Handle SIMKL OAuth callback if intent has data
        handleSimklOAuthCallback(intent)

        // Update the activity's intent
        setIntent(intent)

        // Handle the new intent
        handleIntent(intent)
    }

    /**
     * Also runs on the first resume after onCreate, so the home screen asks for fresh data every
     * time the activity comes to the foreground.
     */
    override fun onResume() {
        super.onResume()
        // Refresh home screen data when returning to the app from external apps
        sharedViewModel.triggerHomeRefresh()
    }

    /**
     * Sync listeners are cleaned up only when a subscription is stored, and a new DataSyncManager
     * instance is created to do it.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Registered by this activity's onCreate, so that a recreated activity's callbacks replace them.
        activityLifecycleCallbacks?.let { application.unregisterActivityLifecycleCallbacks(it) }
        if (getCurrentSubscription(this) != null) {
            DataSyncManager(this).cleanupListeners()
        }
    }

    /**
     * Shop notifications take priority; otherwise only ACTION_VIEW intents with data are read. The
     * name comes from a path of the form /animes/name or animes/name, decoded, with plus signs
     * turned into spaces and then trimmed. When the path has neither form, the anime_name extra is
     * used instead.
     */
    private fun handleIntent(intent: Intent?) {
        if (handleShopNotificationIntent(intent)) {
            return
        }

        val action = intent?.action
        val data = intent?.data
        var animeNameFromUrl: String? = null

        Log.d("DeepLink", "Received intent: $intent")
        Log.d("DeepLink", "Intent action: $action")
        Log.d("DeepLink", "Intent data: $data")

        if (Intent.ACTION_VIEW == action && data != null) {
            // Extract anime name from path: /animes/<name>
            val path = data.path
            Log.d("DeepLink", "Path: $path")
            // For example, a path of /animes/Spy%20x+Family yields Spy x Family, since decoding
            // handles the %20 and the replace handles the plus sign.
            animeNameFromUrl = if (path != null && path.startsWith("/animes/")) {
                Uri.decode(path.substringAfter("/animes/")).replace("+", " ").trim()
            } else if (path != null && path.startsWith("animes/")) {
                Uri.decode(path.substringAfter("animes/")).replace("+", " ").trim()
            } else {
                intent.getStringExtra("anime_name")
            }

            Log.d("DeepLink", "Extracted anime name: $animeNameFromUrl")

            if (animeNameFromUrl != null) {
                // AppNavigation collects this value and navigates to the detail screen for it.
                sharedViewModel.setPendingDeepLinkAnime(animeNameFromUrl) // Set pending deep link
                Log.d("DeepLink", "Set pending deep link anime: $animeNameFromUrl")

                // If running as subtask, bring existing task to front
                if (!isTaskRoot) {
                    val mainIntent = Intent(this, MainActivity::class.java)
                    mainIntent.action = Intent.ACTION_VIEW
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    mainIntent.putExtra("DEEP_LINK_ANIME", animeNameFromUrl)
                    mainIntent.data = data
                    startActivity(mainIntent)
                    finish()
                }
            }
        }
    }


    /**
     * Returns true only after starting a browser on an accepted shop URI; the caller then skips
     * deep-link handling. The action is looked up under notification_action, action, type and
     * target, in that order.
     */
    private fun handleShopNotificationIntent(intent: Intent?): Boolean {
        val extras = intent?.extras ?: return false

        val action = extras.stringValue("notification_action")
            ?: extras.stringValue("action")
            ?: extras.stringValue("type")
            ?: extras.stringValue("target")
        // Any marker word or truthy marker extra lets the fixed shop URL act as fallback. A null
        // action compares unequal to every word, so only the extras can set the marker then.
        val notificationMarker =
            action.equals("kiboshop", ignoreCase = true) ||
                action.equals("kibo_shop", ignoreCase = true) ||
                action.equals("one_time_drop", ignoreCase = true) ||
                action.equals("drop", ignoreCase = true) ||
                extras.isTruthy("kiboshop") ||
                extras.isTruthy("kibo_shop") ||
                extras.isTruthy("one_time_drop") ||
                extras.isTruthy("drop")

        // An explicit URL is used even without a marker, provided it passes the scheme and host
        // checks in resolveKiboShopUri.
        val requestedUrl =
            extras.stringValue("shop_url")
                ?: extras.stringValue("drop_url")
                ?: extras.stringValue("target_url")
                ?: extras.stringValue("url")

        val shopUri = resolveKiboShopUri(requestedUrl, notificationMarker) ?: return false

        Log.d("MainActivity", "Opening Kibo shop from notification: $shopUri")
        startActivity(Intent(Intent.ACTION_VIEW, shopUri))
        return true
    }

    /**
     * Booleans count as they are. Strings count when they equal true, 1, yes, kiboshop or
     * one_time_drop, ignoring case. Missing keys and any other type count as false.
     */
    private fun Bundle.isTruthy(key: String): Boolean {
        return when (val value = get(key)) {
            is Boolean -> value
            is String -> value.equals("true", ignoreCase = true) ||
                value.equals("1", ignoreCase = true) ||
                value.equals("yes", ignoreCase = true) ||
                value.equals("kiboshop", ignoreCase = true) ||
                value.equals("one_time_drop", ignoreCase = true)
            else -> false
        }
    }

    /**
     * Whitespace-only or empty strings become null, so they fall through to the next key in the
     * elvis chains above.
     */
    private fun Bundle.stringValue(key: String): String? {
        return getString(key)?.trim()?.takeIf { it.isNotEmpty() }
    }

    private fun resolveKiboShopUri(requestedUrl: String?, useDefaultShopUrl: Boolean): Uri? {
        val candidateUrl = requestedUrl ?: if (useDefaultShopUrl) KIBO_SHOP_URL else return null
        // Any exception while parsing yields null, so intent handling falls through to the
        // deep-link path instead of failing.
        val parsedUri = runCatching { candidateUrl.toUri() }.getOrNull() ?: return null
        val resolvedUri = if (parsedUri.scheme.isNullOrBlank()) {
            "https://$candidateUrl".toUri()
        } else {
            parsedUri
        }
        val host = resolvedUri.host?.lowercase()
        val isKiboHost = host == "shop.example" || host == "www.shop.example"
        val isWebUri = resolvedUri.scheme == "https" || resolvedUri.scheme == "http"

        return resolvedUri.takeIf { isKiboHost && isWebUri }
    }

    /**
     * Handle OAuth callback from SIMKL authentication
     * Expected URI format: clarity://simkl/callback?code=xxx&state=xxx
     */
    private fun handleSimklOAuthCallback(intent: Intent?) {
        Log.d("SimklAuth", "handleSimklOAuthCallback called")

        val data = intent?.data ?: run {
            Log.d("SimklAuth", "Intent has no data")
            return
        }

        // The query is cleared before logging, so the code and state values do not appear in this
        // line.
        Log.d("SimklAuth", "Intent URI: ${data.buildUpon().clearQuery().build()}")
        Log.d("SimklAuth", "URI scheme: ${data.scheme}, host: ${data.host}, path: ${data.path}")

        // Check if this is a SIMKL OAuth callback
        if (data.scheme == "clarity" &&
            data.host == "simkl" &&
            data.path == "/callback") {

            Log.d("SimklAuth", "SIMKL OAuth callback detected!")

            val code = data.getQueryParameter("code")
            val state = data.getQueryParameter("state")

            Log.d("SimklAuth", "OAuth code received: ${code != null}, state: $state")

            // The state is validated before the code is examined, so a mismatched state stops the
            // flow even when a code is present.
            if (!SimklSyncManager.checkAuthorizationState(this, state)) {
                Log.e("SimklAuth", "OAuth callback state does not match the sign-in link")
            } else if (code != null) {
                Log.d("SimklAuth", "Starting token exchange...")

                // Exchange code for access token
                lifecycleScope.launch {
                    // Runs on lifecycleScope, so destroying the activity before the exchange
                    // returns cancels it; only the outcome is logged.
                    val success = SimklSyncManager.exchangeCodeForToken(this@MainActivity, code)
                    if (success) {
                        Log.d("SimklAuth", "SIMKL authentication successful")
                    } else {
                        Log.e("SimklAuth", "SIMKL authentication failed")
                    }
                }
            } else {
                Log.e("SimklAuth", "OAuth callback missing code parameter")
            }
        } else {
            Log.d("SimklAuth", "Not a SIMKL OAuth callback")
        }
    }

    /**
     * Two-step flow. Step 1 exports user data under the file name typed into the text field, and
     * step 2 opens the download site and finishes the activity. Step 1 can be skipped with the
     * dismiss button. An export that throws keeps the dialog on step 1. Back presses and outside
     * taps are disabled through DialogProperties, and onDismissRequest does nothing.
     */
    @Composable
    fun NonDismissiblePopup() {
        var step by remember { mutableStateOf(1) }
        var fileName by remember { mutableStateOf("anime_data_backup.json") }
        var exportSucceeded by remember { mutableStateOf(false) }
        val context = LocalContext.current

        // Step 1 offers a way to skip the export
        val dismissButton: (@Composable () -> Unit)? = if (step == 1) {
            {
                // Skipping moves straight to step 2 without exporting; the dismiss button
                // disappears because it exists only for step 1.
                TextButton(onClick = { step = 2 }) {
                    Text("Passer")
                }
            }
        } else {
            null
        }

        AlertDialog(
            onDismissRequest = { },
            confirmButton = {
                Button(
                    onClick = {
                        when (step) {
                            1 -> {
                                try {
                                    // step advances only if the export returns normally, so a
                                    // failing export leaves the user on step 1 to try again or
                                    // skip.
                                    exportUserData(context, fileName)
                                    exportSucceeded = true
                                    step = 2
                                } catch (e: Exception) {
                                    exportSucceeded = false
                                }
                            }
                            2 -> {
                                // Finishing applies only when the composition context is an
                                // Activity; the browser is started first, so it opens either way.
                                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/")))
                                if (context is Activity) {
                                    context.finish()
                                }
                            }
                        }
                    }
                ) {
                    Text(if (step == 1) "Exporter les données" else "Télécharger")
                }
            },
            dismissButton = dismissButton,
            title = {
                Text(
                    when (step) {
                        1 -> "Étape 1: Sauvegarde des données"
                        2 -> "Étape 2: Téléchargement de la nouvelle application"
                        else -> "App Supprimer du play store"
                    }
                )
            },
            text = {
                Column {
                    Text(
                        when (step) {
                            1 -> "Pour ne pas perdre vos données, nous devons d'abord les exporter. Vos données seront sauvegardées dans un fichier sur votre appareil."
                            2 -> "Excellent ! Vos données sont maintenant sauvegardées dans $fileName. Vous pouvez maintenant télécharger la nouvelle version de l'application depuis notre site. Il faudra d'abord désinstaller l'app actuelle avant de pouvoir la réinstaller en apk."
                            else -> "L'application n'est plus disponible. Merci de télécharger l'application depuis notre site."
                        }
                    )
                    if (step == 1) {
                        Spacer(modifier = Modifier.height(16.dp))
                        OutlinedTextField(
                            value = fileName,
                            onValueChange = { fileName = it },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("Nom du fichier") }
                        )
                    }
                }
            },
            properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
        )
    }

    /**
     * Public entry for raising or lowering the popup from outside this class; it writes the same
     * state object that setContent reads.
     */
    fun setShowNonDismissiblePopup(value: Boolean) {
            showNonDismissiblePopup.value = value
    }

    /**
     * Reads the state object, so a caller inside composition is recomposed when the flag changes.
     */
    fun getShowNonDismissiblePopup() : Boolean{
                return showNonDismissiblePopup.value
    }

    /**
     * Export writes a backup whose name carries the current time, so repeated exports do not reuse
     * a file name, and the dialog stays open afterwards. Site web opens the download page and
     * closes the dialog. Ne plus afficher stores never_show_again in the preferences file that
     * checkPlayStoreWarningDialog reads.
     */
    @Composable
    fun PlayStoreWarningDialog() {
        val context = LocalContext.current
        AlertDialog(
            onDismissRequest = { },
            confirmButton = {
                Row(
                    modifier = Modifier.padding(bottom = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    Button(
                        onClick = {
                            try {
                                exportUserData(context, "anime_data_backup_" + System.currentTimeMillis() + ".json")
                            } catch (e: Exception) {
                                Log.e("MainActivity", "Error exporting data", e)
                            }
                        },
                        modifier = Modifier.height(36.dp),
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(0xFF4CAF50),
                            contentColor = Color.White
                        )
                    ) {
                        Text("Exporter")
                    }
                    Button(
                        onClick = {
                            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/")))
                            showPlayStoreWarningDialog.value = false
                        },
                        modifier = Modifier.height(36.dp),
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.primary,
                            contentColor = Color.White
                        )
                    ) {
                        Text("Site web")
                    }
                }
            },
            dismissButton = {
                Column {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        TextButton(
                            onClick = {
                                getSharedPreferences("playstore_warning_prefsuwu", MODE_PRIVATE)
                                    .edit()
                                    .putBoolean("never_show_again", true)
                                    .apply()
                                showPlayStoreWarningDialog.value = false
                            }
                        ) {
                            Text("Ne plus afficher")
                        }
                        TextButton(onClick = { showPlayStoreWarningDialog.value = false }) {
                            Text("Fermer")
                        }
                    }
                }
            },
            title = { Text("Avertissement") },
            text = { Text("Pensez à exporter vos données pour ne pas les perdre.") },
            containerColor = Color(0xFF1C1B26),
            properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
        )
    }

    /**
     * Shows the warning only after privacy was accepted, only while never_show_again is false, and
     * at most once every seven days. The time is written when the dialog is raised, not when it is
     * closed. For example, a stored 0 passes at once, while a dialog shown three days ago gives
     * 259,200,000 ms, below 604,800,000, so it waits.
     */
    private fun checkPlayStoreWarningDialog() {
        // Check if user has accepted privacy first
        val privacyPrefs = getSharedPreferences("app_preferences", MODE_PRIVATE)
        val hasAcceptedPrivacy = privacyPrefs.getBoolean("privacy_accepted", false)

        if (!hasAcceptedPrivacy) {
            return
        }

        val prefs = getSharedPreferences("playstore_warning_prefsuwu", MODE_PRIVATE)
        val isNeverWarn = prefs.getBoolean("never_show_again", false)
        val lastShown = prefs.getLong("last_shown_time", 0)
        val now = System.currentTimeMillis()
        // 1 week in ms (7 * 24 * 60 * 60 * 1000)
        val oneWeekMs = 7 * 24 * 60 * 60 * 1000L
        if (!isNeverWarn && (now - lastShown >= oneWeekMs)) {
            showPlayStoreWarningDialog.value = true
            prefs.edit().putLong("last_shown_time", now).apply()
        }
    }

    /**
     * Trims the input, collapses runs of whitespace to one space, URL-encodes it as UTF-8 and
     * swaps plus signs for %20. For example, "  Spy   x Family " becomes Spy%20x%20Family. A
     * literal plus is encoded to %2B before the swap, so it is not turned into a space.
     */
    public fun toUrlFriendly(input: String): String {
        // Remove leading/trailing whitespace
        val trimmed = input.trim()
        // Replace sequences of whitespace with single space
        val singleSpaced = Pattern.compile("[\\s]+").matcher(trimmed).replaceAll(" ")
        // Encode to safe URL using UTF-8
        val encoded = URLEncoder.encode(singleSpaced, StandardCharsets.UTF_8.toString())
        // URLEncoder encodes spaces as '+', but we want '%20' for web compatibility
        return encoded.replace("+", "%20")
    }
    /**
     * URLDecoder turns plus signs into spaces and throws on malformed escapes such as a trailing
     * percent sign; Uri.decode then handles the input instead and leaves plus signs as they are.
     * For example, Spy%20x%20Family decodes to Spy x Family.
     */
    public fun fromUrlFriendly(input: String): String {
        return try {
            URLDecoder.decode(input, StandardCharsets.UTF_8.toString())
        } catch (_: Exception) {
            // Fallback: try Uri.decode if URLDecoder fails
            Uri.decode(input)
        }
    }

    /**
     * Registers one Application-wide callback that counts started activities across the whole app.
     * Dropping to zero marks the app as in the background, and rising back to one while marked
     * clears that flag; both transitions try a sync. The object keeps its own counter and last
     * sync time, so a callback registered by a recreated activity starts again from zero.
     */
    private fun registerActivityLifecycleCallbacks() {
        activityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
            /**
             * Counts started activities across the app; zero means the app is in the background.
             */
            private var runningActivities = 0
            // Milliseconds, compared with the time elapsed since lastSyncTime in trySyncIfNeeded.
            private val SYNC_COOLDOWN = 5000L // 5 seconds cooldown

            // On the first start after registration isInBackground is still false, so no sync
            // runs; only a return from the background triggers one.
            override fun onActivityStarted(activity: Activity) {
                runningActivities++
                if (runningActivities == 1 && MainActivity.isInBackground) {
                    MainActivity.isInBackground = false
                    trySyncIfNeeded()
                }
            }

            private fun trySyncIfNeeded() {
                val currentTime = System.currentTimeMillis()
                // Syncs are skipped within five seconds of the last sync that reported changes.
                if (currentTime - lastSyncTime < SYNC_COOLDOWN) {
                    return // Too soon to sync again
                }

                // The checks run in order: auto-sync setting, sync_in_progress flag, stored
                // subscription. Any failing check ends the coroutine without touching
                // lastSyncTime.
                lifecycleScope.launch {
                    if (!DataSyncManager.isAutoSyncEnabled(this@MainActivity)) {
                        return@launch
                    }

                    // Check if sync is already in progress
                    val prefs = getSharedPreferences("sync_preferences", Context.MODE_PRIVATE)
                    // A flag in shared preferences blocks overlapping syncs started elsewhere.
                    val syncInProgress = prefs.getBoolean("sync_in_progress", false)
                    if (syncInProgress) {
                        return@launch
                    }

                    // Without a subscription there is nothing to sync.
                    val subscription = getCurrentSubscription(this@MainActivity) ?: return@launch
                    try {
                        val syncManager = DataSyncManager(this@MainActivity)

                        // Exceptions from the sync are caught below and only logged, so a failed
                        // background sync neither updates lastSyncTime nor refreshes the home
                        // screen.
                        val result = syncManager.syncUserData(subscription)
                        // The cooldown restarts only when the sync succeeds and reports changes;
                        // failures and unchanged syncs may retry at once.
                        if (result.isSuccess && result.getOrNull() == true) {
                            Log.d("MainActivity", "Background sync completed with changes")
                            lastSyncTime = System.currentTimeMillis()

                            // Trigger home refresh if needed
                            if (!MainActivity.isInBackground) {
                                // Skipped while the app is still in the background; the onResume
                                // refresh covers the return to the foreground.
                                sharedViewModel.triggerHomeRefresh()
                            }
                        }
                    } catch (e: Exception) {
                        Log.e("MainActivity", "Background sync failed: ${e.message}")
                    }
                }
            }

            // Declared after its first use but still a property of the same object, set when the
            // object is built; the initial 0 lets the first sync pass the cooldown.
            private var lastSyncTime = 0L

            // Reaching zero means no activity of the app is started any more. The sync launched
            // here runs on this activity's lifecycleScope and is cancelled if this activity is
            // destroyed first.
            override fun onActivityStopped(activity: Activity) {
                runningActivities--
                if (runningActivities == 0) {
                    MainActivity.isInBackground = true
                    trySyncIfNeeded()
                }
            }

            // The remaining lifecycle events are not needed for the started-activity count and do
            // nothing.
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityDestroyed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        }.also { application.registerActivityLifecycleCallbacks(it) }
    }

    // The action waiting for the notification permission that the launcher asks for
    private var onNotificationPermissionGranted: () -> Unit = {}
    /**
     * Registered as a property initializer, so it exists before the activity starts, as result
     * registration requires. The callback runs the stored action only when permission is granted;
     * a denial does nothing.
     */
    private val notificationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) onNotificationPermissionGranted()
        }

    /**
     * On API 33 and later, a missing POST_NOTIFICATIONS permission stores the action and requests
     * the permission, and the action then runs from the launcher callback. If the permission is
     * held, or on earlier versions, the action runs at once. Only the latest pending action is
     * kept, so a second request made before the answer replaces the first.
     */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    fun checkNotificationPermission(onPermissionGranted: () -> Unit) {
        @Suppress("NewApi")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                onNotificationPermissionGranted = onPermissionGranted
                notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                return
            }
            // Permission is already granted, proceed with the action
            onPermissionGranted()
        } else {
            // Permission not required for API < 33
            onPermissionGranted()
        }
    }

    /**
     * Public hook for callers that have just imported data; it only requests the home-screen
     * reload through the shared view model.
     */
    fun refreshUIAfterImport() {
        // Trigger immediate UI refresh after import using SharedViewModel
        sharedViewModel.triggerHomeRefresh()
    }

    /**
     * Does nothing without a stored subscription. A definite invalid answer clears kofi_prefs and
     * turns ads back on, while an exception leaves the stored subscription untouched.
     */
    private fun validateSubscription() {
        val subscription = getCurrentSubscription(this)
        if (subscription != null) {
            lifecycleScope.launch {
                try {
                    val isValid = validateSubscriptionWithLowik(subscription.code)
                    if (!isValid) {
                        // Subscription expired or deleted
                        clearSubscriptionAndEnableAds()
                    }
                } catch (e: Exception) {
                    // Network error - don't invalidate subscription
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Clears every key in kofi_prefs, including subscription_code, so handleCustomAds and
     * showCustomAd stop skipping custom ads afterwards.
     */
    private fun clearSubscriptionAndEnableAds() {
        val sharedPref = getSharedPreferences("kofi_prefs", Context.MODE_PRIVATE)
        sharedPref.edit().clear().apply()
        InterstitialAdManager.enableAds()
    }

    /**
     * A pending custom ad chosen by handleCustomAds is shown first, and the anime action continues
     * only from its dismiss callback, which also clears the pending ad; without one, the action
     * runs at once.
     */
    fun onAnimeClicked(animeId: String) {
        // Check for pending custom ad first
        val pendingAd = InterstitialAdManager.getPendingCustomAd()

        if (pendingAd != null) {
            InterstitialAdManager.showCustomAdForAnime(this, pendingAd.first, pendingAd.second) {
                // After ad is dismissed, clear it and show the Anime
                InterstitialAdManager.clearPendingCustomAd()
                proceedWithAnimeAction(animeId)
            }
        } else {
            proceedWithAnimeAction(animeId)
        }
    }

    private fun proceedWithAnimeAction(animeId: String) {
        Log.d("Anime", "Proceeding with anime action for: $animeId")

    }

    /**
     * Declared here but set up when the instance is built, before onCreate assigns it from
     * privacy_accepted; the privacy dialog in setContent reads it.
     */
    private val showPrivacyDialog = mutableStateOf(false)

    /**
     * Fetch initial recommendations
     */
    private fun fetchInitialRecommendations() {
        // Exceptions thrown synchronously by fetchRecommendations are logged, so the first-launch
        // coroutine still reaches the line that clears isFirstLaunch.
        try {
            sharedViewModel.fetchRecommendations(this)
        } catch (e: Exception) {
            Log.e("MainActivity", "Error fetching recommendations: ${e.message}", e)
        }
    }

    /**
     * Custom ad dialog with animated close button
     */
    class CustomAdDialog(
        private val context: Context,
        private val ad: CustomAd,
        private val isAnimeContext: Boolean = false,
        private val onDismiss: (Boolean) -> Unit
    ) : Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {

        /**
         * Root view holding, from back to front, the media views inserted at index 0, the progress
         * spinner and the close button.
         */
        private var containerLayout: FrameLayout? = null
        private var imageView: ImageView? = null
        private var videoView: android.widget.VideoView? = null
        private var closeButton: ImageButton? = null
        private var progressBar: ProgressBar? = null
        /**
         * True only while a container click handler runs; dismiss skips the onDismiss callback
         * while it is set.
         */
        private var clicked = false
        /**
         * Main-thread handler for the resume delay, progress polling and image switch; dismiss
         * removes every callback posted to it.
         */
        private val handler = Handler(Looper.getMainLooper())
        /**
         * Duration in milliseconds from the prepared player, used to place the close-button
         * threshold five seconds before the end.
         */
        private var videoDuration = 0
        /**
         * Saved when a click opens the shop, so onWindowFocusChanged can seek back to it and
         * resume.
         */
        private var videoPosition = 0
        /**
         * Set only when a click pauses a playing video; the resume path and the progress monitor
         * both read it, and it is cleared after playback restarts.
         */
        private var wasVideoPlaying = false

        /**
         * Builds the view tree in code: a black container, a centered spinner, the media view,
         * then the close button. The media view is chosen by which URL is set: video first, then
         * image, and with neither the dialog dismisses at once. The close button starts hidden,
         * and the dialog cannot be cancelled until showCloseButton runs.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)

            // Create container layout
            containerLayout = FrameLayout(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                setBackgroundColor(Color.Black.toArgb())
            }

            // Add progress bar
            progressBar = ProgressBar(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER
                }
                indeterminateTintList = android.content.res.ColorStateList.valueOf(Color.White.toArgb())
            }
            containerLayout?.addView(progressBar)

            // Setup content (video or image)
            when {
                // A video URL wins even when an image URL is also present; the image is shown
                // after the video ends or fails.
                ad.urlvid.isNotEmpty() -> setupVideoView()
                ad.urlimg.isNotEmpty() -> setupImageView()
                else -> {
                    Log.e("CustomAdDialog", "No media URLs provided")
                    dismiss()
                }
            }

            // Create close button
            setupCloseButton()

            // Container click handler
            containerLayout?.setOnClickListener {
                // Inside an anime context the click uses urlshopanime, elsewhere urlshop; an empty
                // value, or the value e, makes the tap do nothing.
                val urlToUse = if (isAnimeContext) ad.urlshopanime else ad.urlshop
                if (!clicked && urlToUse.isNotEmpty() && urlToUse != "e") {
                    clicked = true

                    // Store video state before opening shop
                    videoView?.let {
                        if (it.isPlaying) {
                            wasVideoPlaying = true
                            videoPosition = it.currentPosition
                            it.pause()
                        }
                    }

                    try {
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(urlToUse)))
                    } catch (e: Exception) {
                        Log.e("CustomAdDialog", "Failed to open shop URL", e)
                    }

                    // Reset as soon as startActivity returns, so clicked guards only the span of
                    // this handler.
                    clicked = false
                    Log.d(
                        "CustomAdDialog",
                        "Ad clicked - Video paused at position: $videoPosition, wasPlaying: $wasVideoPlaying"
                    )
                }
            }

            setContentView(containerLayout!!)
            // Together with the next line, back presses and outside taps do nothing until
            // showCloseButton makes the dialog cancelable.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }

        /**
         * Focus returns when the user comes back from the shop. After seeking, playback restarts
         * 300 ms later and progress monitoring restarts with it. A pause saved at position 0 is
         * not resumed, because of the videoPosition > 0 test.
         */
        override fun onWindowFocusChanged(hasFocus: Boolean) {
            super.onWindowFocusChanged(hasFocus)

            // Resume video playback when returning to ad
            if (hasFocus && videoView != null && wasVideoPlaying && videoPosition > 0) {
                Log.d("CustomAdDialog", "Resuming video at position: $videoPosition")
                videoView?.seekTo(videoPosition)

                // Small delay to ensure seekTo completes
                handler.postDelayed({
                    // The seek may land near the saved position, on a frame the video can start from
                    if (wasVideoPlaying) {
                        videoView?.start()
                        Log.d("CustomAdDialog", "Video resumed from position $videoPosition")
                        wasVideoPlaying = false

                        // Restart progress monitoring
                        startVideoProgressMonitoring()
                    }
                }, 300)
            }
        }
        /**
         * Pending runnable that reveals the close button; kept so dismiss can cancel it.
         */
        var closeButtonRunnable: Runnable? = null

        /**
         * A 48 dp square placed 32 dp from the top and end edges, with a transparent background
         * and a drawn X; it stays hidden until showCloseButton runs.
         */
        private fun setupCloseButton() {
            closeButton = ImageButton(context).apply {
                val size = dpToPx(48)
                val margin = dpToPx(32)
                layoutParams = FrameLayout.LayoutParams(size, size).apply {
                    gravity = Gravity.TOP or Gravity.END
                    setMargins(0, margin, margin, 0)
                }

                // Close button background
                background = createCloseButtonBackground()

                // Set X icon
                setImageDrawable(createCloseIcon())

                visibility = View.GONE
                scaleType = ImageView.ScaleType.CENTER

                // Pauses playback before dismissing; dismiss then stops playback and reports to
                // onDismiss.
                setOnClickListener {
                    videoView?.let {
                        if (it.isPlaying) it.pause()
                    }
                    dismiss()
                }
            }
            containerLayout?.addView(closeButton)
        }

        private fun createCloseButtonBackground(): Drawable {
            return ColorDrawable(Color.Transparent.toArgb())
        }

        /**
         * Draws the X as two crossing lines inset by 12 dp on each side. For example, with 96 px
         * bounds at density 2, the inset is 24 px and the radius is (96 - 48) / 2 = 24 px, so each
         * stroke spans 48 px along each axis through the center.
         */
        private fun createCloseIcon(): Drawable {
            return object : Drawable() {
                private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = Color.White.toArgb()
                    strokeWidth = dpToPx(3).toFloat()
                    style = Paint.Style.STROKE
                    strokeCap = Paint.Cap.ROUND
                    // Add shadow to make X more visible
                    setShadowLayer(
                        dpToPx(2).toFloat(),
                        dpToPx(1).toFloat(),
                        dpToPx(1).toFloat(),
                        Color.Black.toArgb()
                    )
                }

                override fun draw(canvas: Canvas) {
                    val bounds = bounds
                    val size = dpToPx(12)
                    val centerX = bounds.centerX().toFloat()
                    val centerY = bounds.centerY().toFloat()
                    val radius = (bounds.width() - size * 2) / 2f

                    // Draw X with enhanced visibility
                    canvas.drawLine(
                        centerX - radius, centerY - radius,
                        centerX + radius, centerY + radius,
                        paint
                    )
                    canvas.drawLine(
                        centerX + radius, centerY - radius,
                        centerX - radius, centerY + radius,
                        paint
                    )
                }

                /**
                 * Alpha and color filter go straight to the paint, so any alpha or tint applied to
                 * the drawable reaches the strokes.
                 */
                override fun setAlpha(alpha: Int) { paint.alpha = alpha }
                override fun setColorFilter(colorFilter: ColorFilter?) { paint.colorFilter = colorFilter }
                /**
                 * Reported as translucent because the strokes cover only part of the bounds.
                 */
                @Deprecated("Deprecated in Java")
                override fun getOpacity() = PixelFormat.TRANSLUCENT
            }
        }

        private fun createRippleEffect(): Drawable {
            return RippleDrawable(
                ColorStateList.valueOf(0x40FFFFFF),
                null,
                GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(Color.White.toArgb())
                }
            )
        }

        private fun scheduleCloseButton() {
            if (ad.urlvid.isNotEmpty()) return // For videos, wait for completion

            closeButtonRunnable = Runnable { showCloseButton() }
            handler.postDelayed(closeButtonRunnable!!, 3000)
        }

        /**
         * Glide loads the image with a 10 s timeout. Success and failure both hide the spinner and
         * reveal the close button, and returning false lets Glide still put the result or error
         * into the view. The view is inserted at index 0, so the spinner and close button stay
         * above it.
         */
        private fun setupImageView() {
            progressBar?.visibility = View.VISIBLE

            imageView = ImageView(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                scaleType = ImageView.ScaleType.FIT_CENTER
                setBackgroundColor(Color.Black.toArgb())
            }

            // Exceptions thrown while building the request dismiss the dialog; load errors go
            // through onLoadFailed instead.
            try {
                com.bumptech.glide.Glide.with(context)
                    .asDrawable()
                    .load(ad.urlimg)
                    .apply(com.bumptech.glide.request.RequestOptions()
                        .timeout(10000))
                    .listener(object : com.bumptech.glide.request.RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: com.bumptech.glide.load.engine.GlideException?,
                            model: Any?,
                            target: Target<Drawable>,
                            isFirstResource: Boolean
                        ): Boolean {
                            progressBar?.visibility = View.GONE
                            showCloseButton()
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable>,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            progressBar?.visibility = View.GONE
                            showCloseButton()
                            return false
                        }
                    })
                    .into(imageView!!)

                containerLayout?.addView(imageView, 0)
            } catch (e: Exception) {
                Log.e("CustomAdDialog", "Failed to load image", e)
                progressBar?.visibility = View.GONE
                dismiss()
            }
        }

        private fun setupVideoView() {
            // The view starts full width with wrapped height and is resized once the prepared
            // player reports the video size.
            videoView = android.widget.VideoView(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER
                }

                setOnPreparedListener { mp ->
                    progressBar?.visibility = View.GONE
                    videoDuration = mp.duration

                    val videoWidth = mp.videoWidth
                    val videoHeight = mp.videoHeight
                    val screenWidth = context.resources.displayMetrics.widthPixels
                    val screenHeight = context.resources.displayMetrics.heightPixels

                    // Calculate actual video size preserving aspect ratio
                    val scale = minOf(
                        screenWidth.toFloat() / videoWidth,
                        screenHeight.toFloat() / videoHeight
                    )

                    // For example, a 1920x1080 video on a 1080x2400 screen gives a scale of
                    // min(0.5625, 2.22) = 0.5625 and a 1080x607 view, centered with black bars
                    // above and below.
                    layoutParams = FrameLayout.LayoutParams(
                        (videoWidth * scale).toInt(),
                        (videoHeight * scale).toInt()
                    ).apply {
                        gravity = Gravity.CENTER
                    }

                    // Playback starts as soon as the player is prepared; the monitor then watches
                    // for the close-button threshold.
                    start()
                    startVideoProgressMonitoring()
                    scheduleCloseButton()
                }

                // With an image as well, the video is hidden after 100 ms and the image loads in
                // its place; otherwise the dialog closes, which reports to onDismiss and marks the
                // campaign shown.
                setOnCompletionListener { mp ->
                    if (ad.urlimg.isNotEmpty()) {
                        // If there's also an image, switch to image view
                        handler.postDelayed({
                            videoView?.visibility = View.GONE
                            setupImageView()
                        }, 100)
                    } else {
                        dismiss()
                    }
                }

                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own; the image fallback or dismissal follows.
                setOnErrorListener { mp, what, extra ->
                    Log.e("CustomAdDialog", "Video error - what: $what, extra: $extra")
                    progressBar?.visibility = View.GONE
                    if (ad.urlimg.isNotEmpty()) {
                        setupImageView()
                    } else {
                        dismiss()
                    }
                    true
                }

                try {
                    // Failures thrown here follow the same fallback as the error listener: show
                    // the image if there is one, otherwise dismiss.
                    setVideoURI(android.net.Uri.parse(ad.urlvid))
                } catch (e: Exception) {
                    Log.e("CustomAdDialog", "Failed to set video URI", e)
                    if (ad.urlimg.isNotEmpty()) {
                        setupImageView()
                    } else {
                        dismiss()
                    }
                }
            }

            // Added at index 0, so the spinner and close button stay above the video.
            containerLayout?.addView(videoView, 0)
        }

        /**
         * Polls every 100 ms while the video plays. Once the position reaches five seconds before
         * the end, it marks the close button as due, and reveals it only for ads without an image,
         * since those with an image switch to it on completion. Polling stops when the video is
         * not playing, and onWindowFocusChanged starts it again after a resume.
         */
        private fun startVideoProgressMonitoring() {
            if (ad.urlvid.isEmpty()) return

            val checkRunnable = object : Runnable {
                override fun run() {
                    videoView?.let { video ->
                        if (video.isPlaying || wasVideoPlaying) {
                            val currentPos = video.currentPosition
                            // For example, a 30,000 ms video gives a threshold of 25,000 ms, while
                            // a 4,000 ms video gives 0, so the first tick already passes it.
                            val thresholdPos = if (videoDuration > 5000) videoDuration - 5000 else 0

                            if (currentPos >= thresholdPos && !shouldShowCloseButton) {
                                if (ad.urlimg.isEmpty()) {
                                    shouldShowCloseButton = true
                                    showCloseButton()
                                } else {
                                    shouldShowCloseButton = true
                                }
                            }

                            if (video.isPlaying) {
                                handler.postDelayed(this, 100)
                            }
                        }
                    }
                }
            }
            // Stored so dismiss can remove the pending tick.
            progressRunnable = checkRunnable
            handler.post(checkRunnable)
        }
        private var progressRunnable: Runnable? = null
        /**
         * Set once, so the reveal happens only on the first tick past the threshold.
         */
        private var shouldShowCloseButton = false

        /**
         * Fades and scales the button in over 300 ms, from zero alpha and 80% size, and makes the
         * dialog cancelable so back presses close it from now on. Outside taps stay disabled, and
         * calling this again restarts the animation.
         */
        internal fun showCloseButton() {
            closeButton?.let { button ->
                button.visibility = View.VISIBLE
                button.alpha = 0f
                button.scaleX = 0.8f
                button.scaleY = 0.8f

                // Enhanced animation with better interpolator
                button.animate()
                    .alpha(1f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(300)
                    .setInterpolator(android.view.animation.DecelerateInterpolator())
                    .start()
            }
            setCancelable(true)
        }

        /**
         * Stops playback, removes handler callbacks and clears the Glide request, then calls
         * onDismiss with false unless a click handler is running; super.dismiss runs last.
         * Cancelling by back press also passes through here, so a campaign is marked shown however
         * the dialog closes, including the no-media case in onCreate.
         */
        override fun dismiss() {
            // Clean up
            videoView?.stopPlayback()
            closeButtonRunnable?.let { handler.removeCallbacks(it) }
            progressRunnable?.let { handler.removeCallbacks(it)  }
            // Removing with a null token clears every pending runnable, including the 300 ms
            // resume and the 100 ms image switch.
            handler.removeCallbacksAndMessages(null)

            // Clean up Glide if image was loaded
            imageView?.let {
                com.bumptech.glide.Glide.with(context).clear(it)
            }

            if (!clicked) {
                onDismiss.invoke(false)
            }
            super.dismiss()
        }

        /**
         * Truncates toward zero: 3 dp at density 2.625 gives 7.875, stored as 7 px.
         */
        private fun dpToPx(dp: Int): Int = (dp * context.resources.displayMetrics.density).toInt()
        private fun dpToPx(dp: Float): Float = dp * context.resources.displayMetrics.density
    }
}
