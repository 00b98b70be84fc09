/*
 * Tests PlanningActivity against schedule documents written fresh for each test. start() writes
 * today's and tomorrow's weekday files, each holding one anime with a VOSTFR and a VF hour and
 * topic, plus matching anime documents. It then starts StandIns, grants notification permission
 * and launches the activity. The tests wait for texts, switch the day or the language, subscribe,
 * and check both the "subscriptions" preferences and FirebaseMessaging's topics. stop() closes the
 * activity before stopping StandIns.
 */
package io.melbenex.clarity

import android.Manifest
import android.content.Context
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.google.firebase.messaging.FirebaseMessaging
import io.melbenex.clarity.standins.StandIns
import java.io.File
import java.nio.file.Files
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.TextStyle
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlanningTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var scenario: ActivityScenario<PlanningActivity>

    /** Today's anime is One Piece (topic "op"), tomorrow's Naruto, in the schedule data. */
    @Before
    fun start() {
        val data = Files.createTempDirectory("planning").toFile()
        // Weekdays are named in French from Paris time. A Monday gives "lundi", for example, so
        // the file written is firestore/planning/lundi.json.
        val today = ZonedDateTime.now(ZoneId.of("Europe/Paris"))
        for ((offset, name) in listOf(0L to "One Piece", 1L to "Naruto")) {
            val day = today.plusDays(offset).dayOfWeek.getDisplayName(TextStyle.FULL, Locale.FRENCH)
            // Topics are built from the offset: today gets op0 and op0vf, tomorrow gets op1 and
            // op1vf. The assertions use op0 and op0vf.
            write(data, "planning/$day", """{"$name": {"vostfrHour": "18:00", "vostfrTopic": "op$offset", "vfHour": "21:00", "vfTopic": "op${offset}vf"}}""")
            // Anime documents are named by offset (animes/0, animes/1), with empty lists and maps
            // for the fields the screen does not need here.
            write(data, "animes/$offset", """{"name": "$name", "imageurl": "", "categories": [], "synopsis": "",
                "seasons": {}, "url": "", "stars": 0, "vote": 0, "titles": [], "scans": {}}""")
        }
        StandIns.start(data)
        // Notification permission is granted before launch, so subscribing does not wait on a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        scenario = ActivityScenario.launch(PlanningActivity::class.java)
    }

    @After
    fun stop() {
        scenario.close()
        StandIns.stop()
    }

    /**
     * A path such as "planning/lundi" becomes firestore/planning/lundi.json under data.
     */
    private fun write(data: File, path: String, json: String) =
        File(data, "firestore/$path.json").apply { parentFile!!.mkdirs() }.writeText(json)

    private fun count(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().size

    /**
     * Polls for up to 5000 ms and fails the test if the text never appears.
     */
    private fun show(text: String) = compose.waitUntil(5000) { count(text) > 0 }

    @Test
    fun showsTheAnimeOfTheSelectedDay() {
        show("One Piece")
        // Only the selected day's anime is listed, and Naruto is tomorrow's.
        assertEquals(0, count("Naruto"))
    }

    @Test
    fun choosingAnotherDayChangesTheList() {
        show("One Piece")
        compose.onNodeWithContentDescription("Next Days").performClick()
        show("Naruto")
        assertEquals(0, count("One Piece"))
    }

    @Test
    fun subscribingStoresTheAnimeAndItsTopicAndUnsubscribingReversesBoth() {
        val prefs = app.getSharedPreferences("subscriptions", Context.MODE_PRIVATE)
        show("One Piece")
        compose.onNodeWithContentDescription("S'abonner").performClick()
        compose.waitForIdle()
        assertTrue(prefs.getString("subscribed_animes", "")!!.contains("One Piece"))
        // With the language left at VOSTFR, subscribing uses that anime's VOSTFR topic, op0.
        assertTrue("op0" in FirebaseMessaging.getInstance().subscribedTopics)

        compose.onNodeWithText("Notifications").performClick()
        // The Notifications screen shows the subscription as its only toggle. Turning it off must
        // undo both the stored name and the topic.
        compose.onNode(isToggleable()).performClick()
        compose.waitForIdle()
        assertFalse(prefs.getString("subscribed_animes", "")!!.contains("One Piece"))
        assertFalse("op0" in FirebaseMessaging.getInstance().subscribedTopics)
    }

    @Test
    fun inVfTheCardShowsTheVfHourAndSubscribesTheVfTopic() {
        show("One Piece")
        // Clicking the current language label switches to VF, after which the card shows the VF
        // hour, 21:00.
        compose.onNodeWithText("VOSTFR").performClick()
        show("21:00")
        compose.onNodeWithContentDescription("S'abonner").performClick()
        compose.waitForIdle()
        assertTrue("op0vf" in FirebaseMessaging.getInstance().subscribedTopics)
        // Only the VF topic is subscribed; the VOSTFR topic stays off.
        assertFalse("op0" in FirebaseMessaging.getInstance().subscribedTopics)
    }

    @Test
    fun clickingAnAnimeOpensItsDetailPage() {
        show("One Piece")
        compose.onNodeWithText("One Piece").performClick()
        compose.waitForIdle()
        // nextStartedActivity takes the intent the click sent. Robolectric records the intent
        // instead of opening the activity.
        val started = shadowOf(app).nextStartedActivity
        // MainActivity opens the detail page of such a link (MainActivityTest.viewLinkOpensThatAnimesDetail).
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertEquals("https://app.example/animes/One%20Piece", started.dataString)
    }
}
