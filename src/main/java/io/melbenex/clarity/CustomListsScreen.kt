/*
 * Compose screens for browsing and editing the custom lists kept in preferences. CustomListsScreen
 * holds all its state locally and shows exactly one of three views: an opened anime's detail page,
 * an opened list, or the searchable list of lists with its add and delete dialogs. The lists are a
 * snapshot read from preferences, so every change is written through the CustomLists functions and
 * then read back into state. CustomListAnimeContent draws one list's anime and is shared with the
 * navigation-based wrapper, which opens details by route instead of by local state.
 */
package io.melbenex.clarity

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import coil.compose.AsyncImage

/** The custom lists activity's content. */
@Composable
fun ClarityApp() {
    AppTheme {
        Surface(Modifier.fillMaxSize()) {
            CustomListsScreen()
        }
    }
}

/** The route of an anime's detail page; Franime-only entries carry the "franime_" prefix. */
fun animeDetailRoute(anime: Anime): String =
    "animeDetail/" + (if (anime.isFranimeOnly) "franime_" else "") + Uri.encode(anime.name.trim())

/**
 * A single-line field whose text is owned by the caller; each keystroke goes to onQueryChange.
 */
@Composable
fun CustomListsSearchBar(query: String, onQueryChange: (String) -> Unit) {
    OutlinedTextField(
        value = query,
        onValueChange = onQueryChange,
        modifier = Modifier.fillMaxWidth(),
        singleLine = true,
        leadingIcon = { Icon(Icons.Filled.Search, "Search") }
    )
}

/** The custom lists: create, open, delete; an opened list shows its anime. */
@Composable
fun CustomListsScreen() {
    val context = LocalContext.current
    // A snapshot of the stored lists; it does not follow the preferences, so each change below
    // reloads it.
    var customLists by remember { mutableStateOf(getCustomLists(context)) }
    var searchQuery by remember { mutableStateOf("") }
    var openedList by remember { mutableStateOf<String?>(null) }
    var showAddDialog by remember { mutableStateOf(false) }
    var listToDelete by remember { mutableStateOf<String?>(null) }
    var openedAnime by remember { mutableStateOf<Anime?>(null) }

    // Checked first: while an anime is open, its detail page replaces everything, and closing it
    // returns to whichever list is still kept in openedList.
    openedAnime?.let { stored ->
        // As the detail route does: the anime as the catalogue has it now, then last visited.
        val sharedViewModel: SharedViewModel = viewModel()
        // Keyed on stored, so opening another anime starts again from its own stored copy.
        var anime by remember(stored) { mutableStateOf(stored) }
        LaunchedEffect(stored) {
            // A null lookup keeps the stored copy; when the lookup succeeds, the anime recorded as
            // last visited is the looked-up one, because anime is read after the assignment.
            sharedViewModel.getAnimeByName(context, stored.name, stored.isFranimeOnly)?.let { anime = it }
            addToLastVisited(context, anime)
        }
        // Reloads the lists on the way back, so counts and contents match what is stored now.
        val close = {
            openedAnime = null
            customLists = getCustomLists(context)
        }
        BackHandler(onBack = close)
        // A nav controller of its own is given here, so this detail page is not tied to the app's
        // navigation graph.
        AnimeDetailScreen(anime, close, rememberNavController())
        // Returning here keeps the list view and the dialogs from being drawn under the detail
        // page.
        return
    }
    openedList?.let { listName ->
        BackHandler { openedList = null }
        // A list deleted meanwhile shows as empty; removing an anime writes the change and then
        // reloads the snapshot.
        CustomListAnimeContent(listName, customLists[listName] ?: emptyList(), { openedList = null }, { openedAnime = it }) { anime ->
            removeAnimeFromCustomList(context, listName, anime)
            customLists = getCustomLists(context)
        }
        return
    }

    Column(Modifier.fillMaxSize().padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Mes listes", fontSize = 22.sp, fontFamily = appFontFamily, modifier = Modifier.weight(1f))
            IconButton(onClick = { showAddDialog = true }) { Icon(Icons.Filled.Add, "Ajouter") }
        }
        CustomListsSearchBar(searchQuery) { searchQuery = it }
        // Case-insensitive substring match, so "act" keeps "Action", and an empty query keeps
        // every name.
        val names = customLists.keys.filter { it.contains(searchQuery, ignoreCase = true) }
        // An empty store and a search with no match show different messages; the list below is
        // empty in both cases.
        if (customLists.isEmpty()) {
            Text("Aucune liste", Modifier.padding(vertical = 24.dp))
        } else if (names.isEmpty()) {
            Text("Pas de résultat ˙◠˙", Modifier.padding(vertical = 24.dp))
        }
        LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            items(names) { name ->
                Row(
                    Modifier.fillMaxWidth().clickable { openedList = name }.padding(vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(name, fontSize = 18.sp, modifier = Modifier.weight(1f))
                    Text("${customLists[name]?.size ?: 0}")
                    IconButton(onClick = { listToDelete = name }) { Icon(Icons.Filled.Delete, "Delete List") }
                }
            }
        }
    }

    if (showAddDialog) {
        // The dialog already trims the name; createCustomList ignores a duplicate, yet the dialog
        // still closes.
        NewListDialog({ showAddDialog = false }) { name ->
            createCustomList(context, name)
            customLists = getCustomLists(context)
            showAddDialog = false
        }
    }
    // Deleting goes through a confirmation dialog that names the list.
    listToDelete?.let { name ->
        AlertDialog(
            onDismissRequest = { listToDelete = null },
            title = { Text("Supprimer Liste", fontSize = 18.sp, fontFamily = appFontFamily) },
            text = { Text(name) },
            confirmButton = {
                TextButton(onClick = {
                    deleteCustomList(context, name)
                    customLists = getCustomLists(context)
                    listToDelete = null
                }) { Text("Supprimer") }
            },
            dismissButton = { TextButton(onClick = { listToDelete = null }) { Text("Annuler") } }
        )
    }
}

/** A dialog asking for a new list's name. */
@Composable
fun NewListDialog(onDismiss: () -> Unit, onCreate: (String) -> Unit) {
    // The confirm button stays disabled while the name is blank, and onCreate gets the trimmed
    // text, so "  Watch " becomes "Watch".
    var name by remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Nouvelle liste") },
        text = { OutlinedTextField(name, { name = it }, singleLine = true) },
        confirmButton = { TextButton(onClick = { onCreate(name.trim()) }, enabled = name.isNotBlank()) { Text("Ajouter") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Annuler") } }
    )
}

/** All the anime of one custom list; a click opens the anime's detail page. */
@Composable
fun AllCustomListAnimeScreenWrapper(navController: NavHostController, listName: String) {
    // Reads the list once on entry; only a removal made here reloads it.
    val context = LocalContext.current
    var animes by remember { mutableStateOf(getCustomLists(context)[listName] ?: emptyList()) }
    // Back pops the navigation stack, and a click navigates to the anime's detail route.
    CustomListAnimeContent(listName, animes, { navController.popBackStack() }, { navController.navigate(animeDetailRoute(it)) }) { anime ->
        removeAnimeFromCustomList(context, listName, anime)
        animes = getCustomLists(context)[listName] ?: emptyList()
    }
}

/**
 * Draws one list's anime in order; passing null for onRemove hides the delete buttons.
 */
@Composable
fun CustomListAnimeContent(
    title: String,
    animes: List<Anime>,
    onBack: () -> Unit,
    onAnimeClick: (Anime) -> Unit,
    onRemove: ((Anime) -> Unit)?
) {
    Column(Modifier.fillMaxSize().padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") }
            Text(title, fontSize = 22.sp, fontFamily = appFontFamily)
        }
        if (animes.isEmpty()) Text("Pas de résultat ˙◠˙", Modifier.padding(vertical = 24.dp))
        LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            items(animes) { anime ->
                Row(
                    Modifier.fillMaxWidth().clickable { onAnimeClick(anime) },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Every poster gets a fixed 56 by 80 dp box, whatever the image size.
                    AsyncImage(anime.imageurl, anime.name, Modifier.size(56.dp, 80.dp))
                    Spacer(Modifier.width(12.dp))
                    Text(anime.name, style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
                    if (onRemove != null) {
                        IconButton(onClick = { onRemove(anime) }) { Icon(Icons.Filled.Delete, "Supprimer") }
                    }
                }
            }
        }
    }
}
