/*
 * Drives MainActivity from launch under Robolectric. setUp writes the JSON files that StandIns
 * later serves from the data folder: a franime catalogue with one anime, firestore update info and
 * one firestore anime. Tests start either as a first-time user or, through acceptedBefore, with
 * the start dialogs already answered. They may overwrite files before calling launch(), which is
 * where StandIns starts; tearDown stops it. The tests cover consent, catalogue and detail
 * navigation, lifecycle callbacks across recreation, view links, the update dialog, subscription
 * checks, the store-removal export and the choice of house ad campaign.
 */
package io.melbenex.clarity

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import io.melbenex.clarity.standins.StandIns
import io.melbenex.clarity.standins.SubscriptionServer
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val compose = createEmptyComposeRule()
    @get:Rule val folder = TemporaryFolder()

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Set in setUp to a fresh "data" folder inside the temporary root.
     */
    private lateinit var data: File

    @Before
    fun setUp() {
        // The default test WorkManager, not the synchronous one.
        WorkManagerTestInitHelper.initializeTestWorkManager(context)
        // Reports 2 GiB (2 shl 30 bytes) of available memory.
        shadowOf(context.getSystemService(ActivityManager::class.java))
            .setMemoryInfo(ActivityManager.MemoryInfo().apply { availMem = 2L shl 30 })
        data = folder.newFolder("data")
        // One anime, "Cap sur Orion", with one season holding one episode that has no players.
        write("franime/api/animes.json", """[{"id": 7, "title": "Cap sur Orion", "description": "Un cargo spatial.",
            "themes": ["Aventure"], "saisons": [{"title": "Saison 1", "episodes": [{"title": "Épisode 1", "lang": {"vo": {"lecteurs": []}}}]}]}]""")
        // The update test raises lastversion above BuildConfig.VERSION_CODE.
        write("firestore/utils/update.json", """{"lastversion": 1}""")
        write("firestore/animes/phare.json", """{"name": "Les Gardiens du Phare", "imageurl": "", "categories": ["Mystère"],
            "synopsis": "Deux sœurs et un phare.", "seasons": {}, "url": "", "stars": 4, "vote": 1}""")
    }

    @After
    fun tearDown() = StandIns.stop()

    /**
     * Creates the parent folders under data as needed.
     */
    private fun write(path: String, text: String) = File(data, path).apply { parentFile!!.mkdirs() }.writeText(text)

    // The choices that a user who already went through the start dialogs has stored.
    private fun acceptedBefore() {
        // The keys are spread over two preference files. commit writes synchronously, so the
        // choices are stored before the activity starts.
        context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit()
            .putBoolean("privacy_accepted", true).putBoolean("discord_invitation_shown", true).commit()
        context.getSharedPreferences("playstore_warning_prefsuwu", Context.MODE_PRIVATE).edit()
            .putBoolean("never_show_again", true).commit()
    }

    private fun launch(intent: Intent = Intent(context, MainActivity::class.java)): ActivityScenario<MainActivity> {
        // StandIns starts here rather than in setUp, so files a test writes after setUp are in
        // place first.
        StandIns.start(data)
        return ActivityScenario.launch(intent)
    }

    /**
     * onAllNodesWithText tolerates zero or several matches, so polling does not fail before the
     * text appears. A timeout after 10 s fails the test.
     */
    private fun waitForText(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun firstStartAsksForPrivacyConsentAndStoresTheChoice() {
        launch()
        // The test expects the single toggleable in the consent dialog to switch analytics off
        // when clicked.
        compose.onNode(isToggleable()).performClick()
        compose.onNodeWithText("Accepter").performClick()
        compose.waitForIdle()
        val prefs = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)
        assertTrue(prefs.getBoolean("privacy_accepted", false))
        // Defaults to true, so this passes only if false was actually stored.
        assertFalse(prefs.getBoolean("analytics_enabled", true))
        assertFalse(Firebase.analytics.isCollectionEnabled)
        // The consent dialog, titled "Confidentialité", must be gone.
        assertTrue(compose.onAllNodesWithText("Confidentialité").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun homeListsTheCatalogueAndLastVisitedAndOpensAnAnime() {
        acceptedBefore()
        saveLastVisitedAnime(context, listOf(Anime("Les Gardiens du Phare", "", emptyList(), "Deux sœurs et un phare.", emptyMap(), "", 4, 1)))
        val scenario = launch()
        waitForText("Cap sur Orion")
        compose.onNodeWithText("Derniers visités").assertExists()
        compose.onNodeWithText("Les Gardiens du Phare").assertExists()

        compose.onNodeWithText("Cap sur Orion").performClick()
        waitForText("Un cargo spatial.")
        // Opening an anime must put it first among the last visited.
        assertEquals("Cap sur Orion", getLastVisitedAnime(context).first().name)

        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitForText("Catalogue")
        // Back returns to the catalogue, and the detail text is no longer shown.
        assertTrue(compose.onAllNodesWithText("Un cargo spatial.").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun recreatedActivityLeavesOnlyItsOwnLifecycleCallbacks() {
        acceptedBefore()
        // The Application's live list, read by reflection, so later registrations change its size.
        val callbacks = ReflectionHelpers.getField<List<*>>(context, "mActivityLifecycleCallbacks")
        val scenario = launch()
        // Counted after the first launch, so the activity's own callbacks are included.
        val registered = callbacks.size
        // Recreating twice must leave the count unchanged, so each new instance must drop what the
        // previous one registered.
        scenario.recreate().recreate()
        assertEquals(registered, callbacks.size)
    }

    @Test
    fun viewLinkOpensThatAnimesDetail() {
        acceptedBefore()
        // %20 decodes to spaces, so the last path segment names the firestore anime.
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/animes/Les%20Gardiens%20du%20Phare"))
            .setClass(context, MainActivity::class.java))
        waitForText("Deux sœurs et un phare.")
    }

    @Test
    fun newerVersionInFirestoreShowsTheUpdateDialog() {
        acceptedBefore()
        write("firestore/utils/update.json", """{"lastversion": ${BuildConfig.VERSION_CODE + 1}, "url": "https://app.example/"}""")
        launch()
        waitForText("Mise à jour disponible")
    }

    @Test
    fun refusedSubscriptionIsClearedAndAdsComeBack() {
        acceptedBefore()
        // The test expects SubscriptionServer to refuse KB-TEST, after which the stored
        // subscription is cleared and ads are enabled again.
        context.getSharedPreferences("kofi_prefs", Context.MODE_PRIVATE).edit().putString("subscription_code", "KB-TEST").commit()
        launch()
        compose.waitUntil(10_000) { getCurrentSubscription(context) == null }
        // checkedCodes holds the codes the server was asked about.
        assertTrue("KB-TEST" in SubscriptionServer.checkedCodes)
        assertTrue(InterstitialAdManager.adsEnabled)
    }

    @Test
    fun subscriptionIsKeptWhenTheServerCannotBeReached() {
        acceptedBefore()
        context.getSharedPreferences("kofi_prefs", Context.MODE_PRIVATE).edit().putString("subscription_code", "KB-TEST").commit()
        // The subscription server's address leads nowhere.
        val setting = StandIns.start(data).replace(Regex("https://lowik.example=[^,]*"), "https://lowik.example=http://127.0.0.1:1")
        // StandIns.start returns the host setting. Its mapping for lowik.example now points to
        // port 1 on loopback, and the result is published through the property the app reads.
        System.setProperty(HostSettings.PROPERTY, setting)
        // Launched directly, because launch() would call StandIns.start again.
        ActivityScenario.launch<MainActivity>(Intent(context, MainActivity::class.java))
        waitForText("Catalogue")
        // A real-time pause lets the failing check finish. Idling then applies its result before
        // the stored code is read.
        Thread.sleep(1000)
        compose.waitForIdle()
        assertEquals("KB-TEST", getCurrentSubscription(context)?.code)
    }

    @Test
    fun appRemovedFromTheStoreAsksToExportTheData() {
        acceptedBefore()
        // Marks the app as removed from the Play Store, which should start the two-step export
        // flow.
        write("firestore/utils/itisdeleted.json", """{"playstore": true}""")
        launch()
        waitForText("Étape 1: Sauvegarde des données")
        compose.onNodeWithText("Exporter les données").performClick()
        waitForText("Étape 2: Téléchargement de la nouvelle application")
        val exported = File(context.getExternalFilesDir(android.os.Environment.DIRECTORY_DOCUMENTS), "anime_data_backup.json")
        // The export is written to anime_data_backup.json in external Documents and must hold the
        // last-visited data.
        assertTrue(exported.readText().contains("lastVisitedAnime"))
    }

    @Test
    fun houseAdCampaignSkipsTheOnesAlreadyShown() {
        acceptedBefore()
        // Campaign "old" is recorded as already shown.
        context.getSharedPreferences("custom_ads_prefs", Context.MODE_PRIVATE).edit().putStringSet("shown_campaigns", setOf("old")).commit()
        // Both campaigns have the same numberpicked range, so only the shown-campaigns record
        // separates them.
        write("firestore/utils/update.json", """{"lastversion": 1, "liveads": true, "ads": {
            "a": {"numberpicked": "0-100", "adscampaignid": "old", "urlimg": "x"},
            "b": {"numberpicked": "0-100", "adscampaignid": "new"}}}""")
        launch()
        compose.waitUntil(10_000) {
            // Passes whether the "new" campaign is still pending or already recorded as shown. A
            // timeout after 10 s fails the test.
            InterstitialAdManager.getPendingCustomAd()?.second == "new" ||
                "new" in context.getSharedPreferences("custom_ads_prefs", Context.MODE_PRIVATE).getStringSet("shown_campaigns", null).orEmpty()
        }
    }
}
