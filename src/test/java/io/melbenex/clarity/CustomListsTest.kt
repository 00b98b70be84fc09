/*
 * Robolectric UI tests for custom lists and the last-visited list. Each test drives Compose
 * screens inside a CustomListsActivity and checks both what is shown and what storage holds. The
 * tests swap the activity's content with setContent on the UI thread, so one test can move from
 * the list screen to an anime's page and then into the whole app. The stored lists carry over
 * between those screens. Assertions read storage through getCustomLists, getLastVisitedAnime and
 * DeletedItemsPrefs, which ties each UI action to persisted state.
 */
package io.melbenex.clarity

import androidx.activity.compose.setContent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.navigation.compose.rememberNavController
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CustomListsTest {
    @get:Rule
    val compose = createAndroidComposeRule<CustomListsActivity>()

    /**
     * Shared fixture with one season of two episodes, which lets the first test scroll to "Épisode
     * 2". Anime is a data class (copy is used below), so the stored-list assertions compare
     * against it by value.
     */
    private val naruto = Anime("Naruto", "", listOf("Action"), "Un ninja.", mapOf("Saison 1" to Season(episodes = 2)), "", 5, 10)

    @Test
    fun listIsCreatedAnimeAddedFromItsPageAndShownInTheList() {
        compose.onNodeWithText("Aucune liste").assertIsDisplayed()
        compose.onNodeWithContentDescription("Ajouter").performClick()
        // Picks the last node whose text is empty, which is taken to be the name field opened by
        // the click above. Typing only reaches the field if it is the final empty-text node in the
        // tree.
        compose.onAllNodesWithText("").onLast().performTextInput("Favoris")
        compose.onNodeWithText("Ajouter").performClick()
        compose.onNodeWithText("Favoris").assertIsDisplayed()

        // Replacing the content must run on the UI thread. The list created above is already
        // stored, so the detail page can offer "Favoris" in its picker.
        compose.activity.runOnUiThread {
            compose.activity.setContent { AnimeDetailScreen(naruto, {}, rememberNavController()) }
        }
        compose.onNodeWithText("Ajouter à une liste").performClick()
        compose.onNodeWithText("Favoris").performClick()
        // The map must hold exactly one list containing the anime once, so a duplicate entry or an
        // extra list fails here.
        assertEquals(mapOf("Favoris" to listOf(naruto)), getCustomLists(compose.activity))
        // Reaching the second episode shows that the page lists as many episodes as the season's
        // count of two.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Épisode 2"))

        // Restarts with the full app. Its list screen reads the stored map, so navigation can open
        // "Favoris" and then "Naruto".
        compose.activity.runOnUiThread { compose.activity.setContent { ClarityApp() } }
        compose.onNodeWithText("Favoris").performClick()
        compose.onNodeWithText("Naruto").performClick()
        compose.onNodeWithText("Un ninja.").assertIsDisplayed()
        // The visit may be recorded after the page appears, so it is polled for up to 5,000 ms
        // rather than asserted once.
        compose.waitUntil(5_000) { getLastVisitedAnime(compose.activity) == listOf(naruto) }
    }

    @Test
    fun lastVisitedRouteShowsTheAnimeAndTakesOneOff() {
        // Differs from naruto only by name, so the two rows and stored entries can be told apart.
        val bleach = naruto.copy(name = "Bleach")
        saveLastVisitedAnime(compose.activity, listOf(naruto, bleach))
        compose.activity.runOnUiThread {
            compose.activity.setContent { AllLastVisitedScreenWrapper(rememberNavController()) }
        }
        compose.onNodeWithText("Naruto").assertIsDisplayed()
        // The last delete button belongs to Bleach because the list was saved as naruto, bleach.
        // The next click confirms in the dialog, which also shows "Supprimer".
        compose.onAllNodesWithContentDescription("Supprimer").onLast().performClick()
        compose.onNodeWithText("Supprimer").performClick()
        compose.onNodeWithText("Bleach").assertDoesNotExist()
        assertEquals(listOf(naruto), getLastVisitedAnime(compose.activity))
        // Removing the row also records the name in DeletedItemsPrefs, not only in the visible
        // list.
        assertEquals(setOf("Bleach"), DeletedItemsPrefs.getDeletedAnime(compose.activity))
    }

    @Test
    fun customListRouteShowsTheListsAnime() {
        // Two lists are stored, one of them empty, so the screen must show only the list named by
        // its argument.
        saveCustomLists(compose.activity, mapOf("Favoris" to listOf(naruto), "À voir" to emptyList()))
        compose.activity.runOnUiThread {
            compose.activity.setContent { AllCustomListAnimeScreenWrapper(rememberNavController(), "Favoris") }
        }
        compose.onNodeWithText("Favoris").assertIsDisplayed()
        compose.onNodeWithText("Naruto").assertIsDisplayed()
    }
}
