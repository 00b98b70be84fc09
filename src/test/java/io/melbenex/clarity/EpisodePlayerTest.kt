/*
 * Robolectric tests for episode playback. Each test opens EpisodeDetailActivity either from an
 * anime's page or straight from createIntent, then checks the Media3 player's stream, controls,
 * navigation, stored resume point and broadcast control. Every episode's stream is a short audio
 * file written under a temporary folder before the hosts start. The helpers build activities with
 * Robolectric and poll for a player state by stepping the compose main clock and idling. The
 * fixture anime has two episodes in its first season and one in its second, which the navigation
 * and error tests depend on.
 */
package io.melbenex.clarity

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.activity.compose.setContent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.compose.rememberNavController
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import androidx.test.core.app.ApplicationProvider
import io.melbenex.clarity.standins.StandIns
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class EpisodePlayerTest {
    @get:Rule val data = TemporaryFolder()
    @get:Rule val compose = createAndroidComposeRule<CustomListsActivity>()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Stream URL of episode n. startHosts writes a file for n from 1 to 3 under the matching host
     * path.
     */
    private fun url(n: Int) = "https://video.sibnet.ru/v/op-$n.mp3"
    /**
     * linkedMapOf keeps Saison 1 before Saison 2. The next-episode test relies on that order to
     * move from Saison 1's Épisode 2 to Saison 2's Épisode 1.
     */
    private val anime = Anime(
        "One Piece", "", emptyList(), "", linkedMapOf(
            "Saison 1" to Season(episodes = 2, vostfr = listOf(url(1), url(2))),
            "Saison 2" to Season(episodes = 1, vostfr = listOf(url(3)))
        ), "", 0, 0
    )

    @Before
    fun startHosts() {
        // Ten seconds of MPEG audio frames (128 kb/s, 44.1 kHz) as each episode's stream; the
        // frames are never decoded, so they carry nothing but their headers.
        val frame = ByteArray(417).also { it[0] = -1; it[1] = -5; it[2] = -112 }
        // 383 copies of the 417-byte frame, 159,711 bytes in all.
        val mp3 = ByteArray(417 * 383).also { for (i in 0 until 383) frame.copyInto(it, i * 417) }
        for (n in 1..3) File(data.root, "video.sibnet.ru/v/op-$n.mp3").apply { parentFile!!.mkdirs() }.writeBytes(mp3)
        StandIns.start(data.root)
    }

    @After
    fun stopHosts() = StandIns.stop()

    /**
     * Builds the activity straight from createIntent, skipping the anime page. setup drives it
     * through create, start and resume.
     */
    private fun open(season: String, episode: String, index: Int): ActivityController<EpisodeDetailActivity> =
        Robolectric.buildActivity(
            EpisodeDetailActivity::class.java,
            EpisodeDetailActivity.createIntent(context, anime, season, episode, true, index, "AnimeSama")
        ).setup()

    /** Chooses an episode on the anime's page and opens the player that it starts. */
    private fun choose(episode: String): ActivityController<EpisodeDetailActivity> {
        compose.activity.runOnUiThread { compose.activity.setContent { AnimeDetailScreen(anime, {}, rememberNavController()) } }
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(episode))
        compose.onNodeWithText(episode).performClick()
        // The click only records the intent it started, so the activity is built from that
        // recorded intent here.
        return Robolectric.buildActivity(EpisodeDetailActivity::class.java, shadowOf(compose.activity).nextStartedActivity).setup()
    }

    private fun playerView(controller: ActivityController<EpisodeDetailActivity>) =
        controller.get().findViewById<PlayerView>(R.id.player_view)!!

    /**
     * Each pass steps the compose clock one frame, waits for idle and sleeps 10 ms. It gives up
     * silently after 10 s, so callers must assert the outcome themselves.
     */
    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        do {
            compose.mainClock.advanceTimeByFrame()
            compose.waitForIdle()
            Thread.sleep(10)
        } while (!done() && System.currentTimeMillis() < end)
    }

    private fun player(controller: ActivityController<EpisodeDetailActivity>): Player =
        playerView(controller).player!!.also { player -> until { player.playbackState == Player.STATE_READY } }

    /**
     * Returns "null" when there is no current item, since toString is called on the nullable uri.
     */
    private fun Player.uri() = currentMediaItem?.localConfiguration?.uri.toString()

    @Test
    fun choosingAnEpisodeOpensThePlayerOnItsStreamWithControls() {
        val controller = choose("Épisode 2")
        val player = player(controller)
        assertEquals(Player.STATE_READY, player.playbackState)
        // Épisode 2 is the second entry of Saison 1's VOSTFR list, so its stream is op-2.
        assertTrue(player.uri().endsWith("/v/op-2.mp3"))
        assertTrue(playerView(controller).isControllerFullyVisible)
        assertEquals(View.VISIBLE, playerView(controller).findViewById<View>(R.id.center_controls)!!.visibility)
    }

    @Test
    fun aSeasonWithoutVfOpensItsEpisodesInVostfr() {
        // Saison 1 has only VF and Saison 2 only VOSTFR. After VF is chosen and Saison 2 opened,
        // its episode must still start with isVostfr true.
        val dubbed = anime.copy(seasons = linkedMapOf("Saison 1" to Season(1, vf = listOf(url(1))), "Saison 2" to Season(1, vostfr = listOf(url(3)))))
        compose.activity.runOnUiThread { compose.activity.setContent { AnimeDetailScreen(dubbed, {}, rememberNavController()) } }
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("VF"))
        compose.onNodeWithText("VF").performClick()
        compose.onNodeWithText("Saison 2").performClick()
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Épisode 1"))
        compose.onNodeWithText("Épisode 1").performClick()
        assertTrue(shadowOf(compose.activity).nextStartedActivity.getBooleanExtra("isVostfr", false))
    }

    @Test
    fun backReturnsToTheAnimePage() {
        val controller = choose("Épisode 1")
        player(controller)
        playerView(controller).findViewById<View>(R.id.custom_back)!!.performClick()
        assertTrue(controller.get().isFinishing)
        // Finishing the player leaves the anime page underneath still showing its episodes.
        compose.onNodeWithText("Épisode 1").assertIsDisplayed()
    }

    @Test
    fun positionIsStoredAndOfferedAgainAsTheResumePoint() {
        val first = open("Saison 1", "Épisode 1", 0)
        // Pausing first keeps the position at 1500 ms while the activity is torn down through
        // pause, stop and destroy.
        player(first).apply { pause(); seekTo(1500) }
        first.pause().stop().destroy()
        assertEquals(SeasonEpisodeInfo("Saison 1", "Épisode 1", 0, 1500, true), getLastVisitedSeasonEpisodeAll(context)["One Piece"])
        // Storing the position also sets a nonzero sync version for the season-episode field.
        assertTrue(context.getSharedPreferences(SyncConstants.SYNC_VERSIONS_PREFS, Context.MODE_PRIVATE).getLong(SyncConstants.FIELD_SEASON_EPISODE, 0) > 0)
        val position = player(open("Saison 1", "Épisode 1", 0)).currentPosition
        // The reopened player must resume at or after 1500 ms. The 4999 upper bound leaves room
        // for playback moving on before the read.
        assertTrue("$position", position in 1500..4999)
    }

    @Test
    fun nextEpisodeMovesToTheNextSeasonAfterTheLastOne() {
        val controller = open("Saison 1", "Épisode 2", 1)
        player(controller)
        // Épisode 2 is Saison 1's last episode, so "next" must move on to the following season.
        playerView(controller).findViewById<View>(R.id.custom_next_ep)!!.performClick()
        val player = player(controller)
        until { player.uri().endsWith("/v/op-3.mp3") }
        assertTrue(player.uri().endsWith("/v/op-3.mp3"))
        // Pausing stores the new season, episode and index, which are read back below.
        controller.pause()
        val stored = getLastVisitedSeasonEpisodeAll(context)["One Piece"]!!
        assertEquals(Triple("Saison 2", "Épisode 1", 0), Triple(stored.season, stored.episode, stored.episodeIndex))
    }

    @Test
    fun pictureInPictureBroadcastTogglesPlayAndPause() {
        val controller = open("Saison 1", "Épisode 1", 0)
        val player = player(controller)
        // The package is set so the broadcast reaches only this app's receiver.
        val toggle = Intent("io.melbenex.clarity.pip.MEDIA_CONTROL").setPackage(context.packageName)
            .putExtra("control_type", "play_pause")
        assertTrue(player.isPlaying)
        context.sendBroadcast(toggle)
        // Idling the main looper delivers the broadcast before isPlaying is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(!player.isPlaying)
        context.sendBroadcast(toggle)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(player.isPlaying)
    }

    @Test
    fun franimeEpisodePlaysThePlayerThatItsWatchPageShows() {
        context.getSharedPreferences("FranimeApiData", Context.MODE_PRIVATE).edit().putString(
            "franimeAnimes", """[{"id":12,"title":"One Piece","saisons":[{"title":"Saison 1","episodes":[{"title":"Épisode 1",
                "lang":{"vo":{"lecteurs":["https://vk.com/v/1","https://video.sibnet.ru/shell.php?videoid=7"]}}}]}]}]"""
        ).commit()
        // Only the file ending in 1.json is written. The player is expected to play url(2), the
        // iframe src on the watch page that file names.
        File(data.root, "franime/api/anime/12/0/0/vo/1.json").apply { parentFile!!.mkdirs() }.writeText("https://franime.fr/watch2/op-1")
        File(data.root, "franime.fr/watch2/op-1").apply { parentFile!!.mkdirs() }.writeText("<html><iframe width=\"100%\" src=\"${url(2)}\"></iframe></html>")
        val franime = anime.copy(franimeId = "12", isFranimeOnly = true)
        val controller = Robolectric.buildActivity(
            EpisodeDetailActivity::class.java,
            EpisodeDetailActivity.createIntent(context, franime, "Saison 1", "Épisode 1", true, 0, "Franime")
        ).setup()
        assertTrue(player(controller).uri().endsWith("/v/op-2.mp3"))
    }

    @Test
    fun episodeWithoutStreamShowsTheErrorAndItsBackButtonLeaves() {
        // Saison 2 has a single episode and a single URL, so index 1 has no stream to open.
        val controller = open("Saison 2", "Épisode 2", 1)
        // The error is matched by substring because the message can go on after this text.
        compose.onNodeWithText("Erreur lors de l'ouverture de la vidéo", substring = true).assertIsDisplayed()
        compose.onNodeWithText("Retour").performClick()
        assertTrue(controller.get().isFinishing)
    }
}
