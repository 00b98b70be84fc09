/*
 * Drives SettingsActivity's Compose screens: theme, the SIMKL list choice, the subscription-code
 * check and the auto-sync switch. The temporary folder rule has order 0 so it exists before the
 * compose rule (order 1) launches the activity. The "settings" DataStore is shared by the whole
 * process, so clearSettings empties it after every test. Tests that need StandIns or a
 * subscription set them up themselves, inside the test.
 */
package io.melbenex.clarity

import android.content.Context
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.work.testing.WorkManagerTestInitHelper
import io.melbenex.clarity.standins.StandIns
import io.melbenex.clarity.standins.SubscriptionServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import androidx.datastore.preferences.core.edit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {
    @get:Rule(order = 0)
    val tmp = TemporaryFolder()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<SettingsActivity>()

    /**
     * A getter, so every use reads the application Robolectric holds for the running test.
     */
    private val context: Context get() = RuntimeEnvironment.getApplication()

    // The "settings" DataStore is one per process: leave it empty for the next test class.
    @After
    fun clearSettings() = runBlocking<Unit> { context.dataStore.edit { it.clear() } }

    @Test
    fun themeChangeIsSavedAndReadBack() {
        compose.onNodeWithText("Paramètres du thème").performClick()
        compose.onNodeWithText("Default").assertIsDisplayed()
        compose.onNodeWithText("Mode sombre").performClick()
        // Polls the DataStore until dark mode reads false with the scheme still "Default".
        compose.waitUntil(5_000) { runBlocking { getPreferences(context).first() } == Pair(false, "Default") }
        // The DataStore outlives the test in this process: leave the theme as it was.
        runBlocking { savePreferences(context, true, "Default") }
    }

    @Test
    fun trackingServiceRouteShowsItsListAndChangesItAfterTheWarning() {
        // Two lists are saved and "Favoris" is selected before the screen opens, so the route
        // shows it. The test then switches to "À voir" through the warning's Continuer button.
        saveCustomLists(context, mapOf("Favoris" to emptyList(), "À voir" to emptyList()))
        runBlocking { saveSimklSelectedWatchlist(context, "Favoris") }
        compose.onNodeWithText("Synchroniser avec SIMKL").performClick()
        compose.onNodeWithText("Favoris").assertIsDisplayed()
        compose.onNodeWithText("Changer de liste de synchronisation").performClick()
        compose.onNodeWithText("À voir").performClick()
        compose.onNodeWithText("Continuer").performClick()
        compose.waitUntil(5_000) { runBlocking { getSimklSelectedWatchlist(context).first() } == "À voir" }
    }

    @Test
    fun subscriptionCodeRefusedByTheServerIsNotKept() {
        // Started inside the test and stopped in finally, so StandIns runs only for this test,
        // even when an assert fails.
        StandIns.start(tmp.root)
        try {
            compose.onNodeWithText("Supprimer les pubs").performClick()
            // More than one node shows "Code", so the last one is taken as the input field.
            compose.onAllNodesWithText("Code").onLast().performTextInput("ABC-123")
            compose.onNodeWithText("Vérifier le code").performClick()
            compose.waitUntil(10_000) { compose.onAllNodesWithText("Code invalide").fetchSemanticsNodes().isNotEmpty() }
            // Exactly one code reached the server, and it is the one typed.
            assertEquals(listOf("ABC-123"), SubscriptionServer.checkedCodes.toList())
            assertNull(getCurrentSubscription(context))
        } finally {
            StandIns.stop()
        }
    }

    @Test
    fun autoSyncSwitchIsStoredForSubscribers() {
        // A test WorkManager is set up before the switch, for any WorkManager use that the switch
        // triggers.
        WorkManagerTestInitHelper.initializeTestWorkManager(context)
        context.getSharedPreferences("kofi_prefs", Context.MODE_PRIVATE).edit().putString("subscription_code", "X").commit()
        // recreate() rebuilds the activity so the screen reads the stored code and shows the
        // subscriber-only switch.
        compose.activity.recreate()
        compose.onNodeWithText("Synchronisation automatique").performClick()
        assertTrue(context.getSharedPreferences("sync_preferences", Context.MODE_PRIVATE).getBoolean("auto_sync_enabled", false))
    }
}
