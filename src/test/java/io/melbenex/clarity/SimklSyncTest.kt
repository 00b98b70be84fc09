package io.melbenex.clarity

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import io.melbenex.clarity.standins.SimklApi
import io.melbenex.clarity.standins.StandIns
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SimklSyncTest {
    @get:Rule val folder = TemporaryFolder()
    @get:Rule val compose = createComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before fun start() {
        File(folder.root, "simkl/users").mkdirs()
        // The userName and userId the tests expect come from this file.
        File(folder.root, "simkl/users/settings").writeText("""{"user":{"name":"Mika"},"account":{"id":"42"}}""")
        // Cleared before each test so that request counts start from zero.
        SimklApi.requests.clear()
        StandIns.start(folder.root)
    }

    @After fun stop() = StandIns.stop()

    /**
     * Builds an Anime with only the name, url and seasons set; the other fields stay empty or
     * zero.
     */
    private fun anime(name: String, url: String, seasons: Map<String, Season> = emptyMap()) =
        Anime(name, "", emptyList(), "", seasons, url, 0, 0)

    /** Opens the app on SIMKL's return, after the sign-in link was opened. */
    private fun oauthReturn(state: String?) {
        // WorkManager and memory are set up only for the tests that launch MainActivity.
        WorkManagerTestInitHelper.initializeTestWorkManager(context)
        shadowOf(context.getSystemService(ActivityManager::class.java))
            .setMemoryInfo(ActivityManager.MemoryInfo().apply { availMem = 2L shl 30 })
        // The state is inserted as given, so a null state is sent as the text "null".
        ActivityScenario.launch<MainActivity>(Intent(Intent.ACTION_VIEW, Uri.parse("clarity://simkl/callback?code=abc&state=$state"))
            .setClass(context, MainActivity::class.java))
    }

    @Test
    fun oauthReturnStoresTokenAndUserName() {
        // Passes back the state from the sign-in link, which must be accepted.
        oauthReturn(Uri.parse(SimklSyncManager.getAuthorizationUrl(context)).getQueryParameter("state"))
        // The token is stored in the background, so this polls for up to 10 s.
        compose.waitUntil(10_000) { SimklSyncManager.getAuth(context) != null }
        val auth = SimklSyncManager.getAuth(context)!!
        assertEquals("Mika", auth.userName)
        assertEquals("42", auth.userId)
        assertTrue(auth.accessToken.isNotEmpty())
    }

    @Test
    fun oauthReturnWithAnotherStateThanTheSignInLinksIsRefused() {
        // Creates a state, which the return below does not match.
        SimklSyncManager.getAuthorizationUrl(context)
        oauthReturn("another")
        // Refusal stores nothing, so there is no condition to poll for. A real-time pause, then
        // draining the main looper, precedes the check.
        Thread.sleep(1000)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(SimklSyncManager.getAuth(context))
    }

    @Test
    fun syncButtonSendsHistoryAndOneBatchPerListType() {
        runBlocking {
            // Signs in without the UI by trading code abc for a token directly.
            SimklSyncManager.exchangeCodeForToken(context, "abc")
            saveSimklSyncPreferences(context, syncEnabled = true, autoSync = false)
            saveSimklSelectedWatchlist(context, "Favoris")
        }
        // Frieren was last watched at Episode 2 of Saison 1.
        saveLastVisitedSeasonEpisodeAll(context, mapOf("Frieren" to SeasonEpisodeInfo("Saison 1", "Episode 2", 1, 0L, false)))
        // Dandadan's SIMKL id is in its season's simklurl. Sans lien's URL is not a SIMKL one.
        saveCustomLists(context, mapOf("Favoris" to listOf(
            anime("Frieren", "https://simkl.com/anime/1001/frieren"),
            anime("Dandadan", "", mapOf("Saison 1" to Season(simklurl = "https://api.simkl.com/anime/episodes/2002"))),
            anime("Sans lien", "https://example.org/x"),
            anime("Mashle", "https://simkl.com/anime/3003/mashle")
        )))
        compose.setContent { SimklSyncSettingsScreen({}, rememberNavController()) }
        compose.onNodeWithText("Mika").assertExists()
        compose.onNodeWithText("Synchroniser").performClick()
        // Expects exactly three requests: one history request and two add-to-list batches.
        compose.waitUntil(5000) { SimklApi.requests.size == 3 }
        val history = SimklApi.requests.single { it.path == "/sync/history" }.body.getJSONArray("shows").getJSONObject(0)
        assertEquals(1001, history.getJSONObject("ids").getInt("simkl"))
        // The history sends Frieren under id 1001, taken from its URL, with episode 2 from the
        // last-watched info.
        assertEquals(2, history.getJSONArray("seasons").getJSONObject(0).getJSONArray("episodes").getJSONObject(0).getInt("number"))
        val byList = SimklApi.requests.filter { it.path == "/sync/add-to-list" }.associate { r ->
            val shows = r.body.getJSONArray("shows")
            // Each batch is keyed by its first show's "to" list and mapped to all the ids it
            // sends.
            shows.getJSONObject(0).getString("to") to (0 until shows.length()).map { shows.getJSONObject(it).getJSONObject("ids").getInt("simkl") }
        }
        // Frieren, which has a watch history, goes to watching. Dandadan and Mashle go to
        // plantowatch, and Sans lien, with no SIMKL id, is sent in no batch.
        assertEquals(mapOf("watching" to listOf(1001), "plantowatch" to listOf(2002, 3003)), byList)
    }
}
