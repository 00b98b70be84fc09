/*
 * Checks that two preference stores read back what was saved. The theme pair from getPreferences
 * must be (dark mode true, "Default") before any save, then return the saved values.
 * DeletedItemsPrefs must keep deleted anime names and deleted list names in separate sets.
 */
package io.melbenex.clarity

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreferencesTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun savedThemeIsReadBackAndDefaultsBeforeAnySave() = runBlocking {
        // first() takes the flow's current value. This expects an empty "settings" DataStore,
        // which SettingsScreensTest clears after each of its tests.
        assertEquals(Pair(true, "Default"), getPreferences(context).first())
        savePreferences(context, darkMode = false, colorScheme = "Ocean")
        assertEquals(Pair(false, "Ocean"), getPreferences(context).first())
    }

    @Test
    fun deletedAnimeAndListsAreKeptApart() {
        DeletedItemsPrefs.markAnimeDeleted(context, "Naruto")
        DeletedItemsPrefs.markListDeleted(context, "Favoris")
        // Each name appears only in its own set.
        assertEquals(setOf("Naruto"), DeletedItemsPrefs.getDeletedAnime(context))
        assertEquals(setOf("Favoris"), DeletedItemsPrefs.getDeletedLists(context))
    }
}
