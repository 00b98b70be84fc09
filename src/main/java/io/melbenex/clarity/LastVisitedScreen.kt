/*
 * Shows the full last-visited list with a confirm dialog for removing one entry. The list is read
 * into Compose state once. After a removal the list is saved, the anime is marked deleted and the
 * state is read back from storage so the screen redraws.
 */
package io.melbenex.clarity

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController

/** Every last-visited anime; a click opens its page, and one can be taken off the list. */
@Composable
fun AllLastVisitedScreenWrapper(navController: NavHostController) {
    val context = LocalContext.current
    // remember keeps this copy across recompositions; only the confirm button reloads it.
    var animes by remember { mutableStateOf(getLastVisitedAnime(context)) }
    // Non-null while the confirm dialog is open; dismiss and cancel set it back to null.
    var animeToDelete by remember { mutableStateOf<Anime?>(null) }

    Surface {
        // Back pops this screen, a click opens the anime's page, and the last lambda receives the
        // anime whose removal was asked.
        CustomListAnimeContent("Derniers visités", animes, { navController.popBackStack() }, { navController.navigate(animeDetailRoute(it)) }) {
            animeToDelete = it
        }
    }
    // On confirm, the anime's name goes into DeletedItemsPrefs, whose deleted set
    // LocalStorageCompat puts into the synced data as deletedAnime.
    animeToDelete?.let { anime ->
        AlertDialog(
            onDismissRequest = { animeToDelete = null },
            title = { Text("Supprimer L'anime ?") },
            text = { Text("Es tu sur de vouloir supprimer l'anime des dernier visités ?") },
            confirmButton = {
                TextButton(onClick = {
                    saveLastVisitedAnime(context, getLastVisitedAnime(context) - anime)
                    DeletedItemsPrefs.markAnimeDeleted(context, anime.name)
                    animes = getLastVisitedAnime(context)
                    animeToDelete = null
                }) { Text("Supprimer") }
            },
            dismissButton = { TextButton(onClick = { animeToDelete = null }) { Text("Annuler") } }
        )
    }
}
