/*
 * Hosts the settings screens in one Compose navigation graph that starts at the "settings" route
 * and also registers the theme_settings, simkl_sync_settings and kofi_subscription routes.
 * onCreate obtains a SharedViewModel and then sets the content, and only SettingsScreen receives
 * that view model. Back from the root screen goes through the activity's back dispatcher, while
 * back from the sync screen pops the nav stack. finish plays a slide-right transition.
 */
package io.melbenex.clarity

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

class SettingsActivity : ComponentActivity() {
    /**
     * Assigned in onCreate before setContent, so the composables can read it; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var sharedViewModel: SharedViewModel

    override fun finish() {
        super.finish()
        // Called after super.finish so that the push_right animations replace the default exit
        // transition.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        // A ViewModelProvider scoped to this activity returns the same instance across
        // configuration changes.
        sharedViewModel = ViewModelProvider(this)[SharedViewModel::class.java]

        setContent { settingsContent(this) }
    }

    @Composable
    private fun settingsContent(activity: SettingsActivity) {
        val navController = rememberNavController()
        AppTheme {
            // startDestination must match one of the route strings registered in navHost, or the
            // graph cannot start.
            NavHost(navController = navController, startDestination = "settings") {
                navHost(activity, navController, this)
            }
        }
    }

    private fun navHost(activity: SettingsActivity, navController: NavHostController, builder: NavGraphBuilder) {
        builder.apply {
            composable("settings") { settingsComposable(activity, navController, this, it) }
            composable("theme_settings") { themeSettingsComposable(navController, this, it) }
            composable("simkl_sync_settings") { simklSyncComposable(navController, this, it) }
            composable("kofi_subscription") { kofiSubscriptionComposable(navController, this, it) }
        }
    }

    @Composable
    private fun settingsComposable(
        activity: SettingsActivity,
        navController: NavHostController,
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // Going through the dispatcher lets any enabled back callbacks run first; with none, the
        // default activity back handling runs.
        val onBack: () -> Unit = { onBackPressedAction(activity) }
        SettingsScreen(onBack, sharedViewModel, navController)
    }

    @Composable
    private fun themeSettingsComposable(
        navController: NavHostController,
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) { ThemeSettingsScreen(navController) }

    @Composable
    private fun simklSyncComposable(
        navController: NavHostController,
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // Returns to the previous destination; popBackStack returns false, ignored here, when
        // there is nothing to pop.
        val onBack: () -> Unit = { popBack(navController) }
        SimklSyncSettingsScreen(onBack, navController)
    }

    private fun popBack(navController: NavHostController) { navController.popBackStack() }

    @Composable
    private fun kofiSubscriptionComposable(
        navController: NavHostController,
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) { KofiSubscriptionScreen(navController) }

    private fun onBackPressedAction(activity: SettingsActivity) {
        activity.apply { onBackPressedDispatcher.onBackPressed() }
    }
}
