/*
 * Builds the home screen from three sources: the last-visited list from preferences, the
 * recommended list from the shared view model and the catalogue from the FranimeApiData
 * preferences. The catalogue follows that store through a preference listener that lives as long
 * as the screen; last visited is reloaded whenever the view model's home refresh trigger changes.
 * Every card click goes through the start ad before navigating to the anime's page.
 */
package io.melbenex.clarity

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import coil.compose.AsyncImage

// Shows the start interstitial and runs the click action once the ad is done.
private fun showAdThenClick(context: Context, onClick: () -> Unit) {
    // The click action runs from the ad callback, so it waits until the start ad has finished.
    InterstitialAdManager.showStartAd(context) {
        onClick.invoke()
    }
}

/**
 * The home screen: the anime visited last, the recommendations, and the Franime catalogue, which
 * shows up as soon as fetchFranimeApiData has stored it.
 */
@Composable
fun MainScreen(context: Context, navController: NavHostController, sharedViewModel: SharedViewModel) {
    // Each new trigger value restarts the LaunchedEffect below.
    val refreshTrigger by sharedViewModel.homeRefreshTrigger.collectAsState()
    val recommended by sharedViewModel.recommendedAnime.collectAsState()
    // Read once on first composition and converted to Anime; later changes arrive only through the
    // listener.
    var catalogue by remember { mutableStateOf(getFranimeAnimes(context).map { franimeAnimeToAnime(it) }) }
    var lastVisited by remember { mutableStateOf(getLastVisitedAnime(context)) }

    // Keyed on the trigger, so it runs on first composition and again each time the trigger
    // changes.
    LaunchedEffect(refreshTrigger) {
        lastVisited = getLastVisitedAnime(context)
    }
    // The listener is registered while this effect lives and removed in onDispose;
    // SharedPreferences holds listeners weakly, and the onDispose lambda also holds this one, so
    // it stays alive until then.
    DisposableEffect(context) {
        val prefs = context.getSharedPreferences("FranimeApiData", Context.MODE_PRIVATE)
        // Only a change to franimeAnimes reloads the catalogue; such callbacks run on the main
        // thread, where the state is updated.
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key == "franimeAnimes") catalogue = getFranimeAnimes(context).map { franimeAnimeToAnime(it) }
        }
        prefs.registerOnSharedPreferenceChangeListener(listener)
        onDispose { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
    }

    // Shared by every section, so each card opens through the start ad.
    val openAnime: (Anime) -> Unit = { anime ->
        showAdThenClick(context) { navController.navigate(animeDetailRoute(anime)) }
    }

    Scaffold(
        bottomBar = {
            BottomNavigationBar("home", context) {
                // popUpTo with inclusive removes the current home entry before pushing a new one,
                // so repeated taps do not stack home screens.
                navController.navigate("home") { popUpTo("home") { inclusive = true } }
            }
        }
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier.padding(paddingValues),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The section and its Tout voir link are left out when nothing has been visited.
            if (lastVisited.isNotEmpty()) {
                item {
                    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        SectionTitle("Derniers visités", Modifier.weight(1f))
                        TextButton(onClick = { navController.navigate("allLastVisited") }) { Text("Tout voir") }
                    }
                }
                item { AnimeRow(lastVisited, openAnime) }
            }
            if (recommended.isNotEmpty()) {
                item { SectionTitle("Recommandés") }
                item { AnimeRow(recommended, openAnime) }
            }
            item { SectionTitle("Catalogue") }
            // With an empty catalogue NoResult fills the section until the listener brings data.
            if (catalogue.isEmpty()) {
                item { NoResult() }
            }
            // Example: 7 anime give rows of 3, 3 and 1; the last row gets two spacers, so its card
            // keeps a third of the width like the cards above.
            items(catalogue.chunked(3)) { rowAnime ->
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // weight(1f) gives each card an equal share of the row width.
                    rowAnime.forEach { anime -> AnimeCard(anime, Modifier.weight(1f)) { openAnime(anime) } }
                    repeat(3 - rowAnime.size) { Spacer(Modifier.weight(1f)) }
                }
            }
        }
    }
}

@Composable
fun SectionTitle(title: String, modifier: Modifier = Modifier) {
    Text(title, modifier, fontSize = 18.sp, fontWeight = FontWeight(500), fontFamily = appFontFamily)
}

@Composable
private fun AnimeRow(animeList: List<Anime>, onClick: (Anime) -> Unit) {
    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Row cards get a fixed 120 dp width instead of the weighted share used by the grid.
        items(animeList) { anime -> AnimeCard(anime, Modifier.width(120.dp)) { onClick(anime) } }
    }
}

// An anime's poster and name.
@Composable
private fun AnimeCard(anime: Anime, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // clip comes before clickable, so the click ripple stays inside the rounded corners.
    Column(
        modifier
            .clip(RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
    ) {
        // aspectRatio 2:3 sets the poster height from the card width whether the image is pending,
        // loaded or failed; the same flat colour stands in while loading and on error.
        AsyncImage(
            model = anime.imageurl,
            contentDescription = null,
            contentScale = ContentScale.Crop,
            placeholder = ColorPainter(Color(0xFF403F48)),
            error = ColorPainter(Color(0xFF403F48)),
            modifier = Modifier.fillMaxWidth().aspectRatio(2f / 3f).clip(RoundedCornerShape(8.dp))
        )
        // Long names are cut after two lines with an ellipsis.
        Text(anime.name, maxLines = 2, overflow = TextOverflow.Ellipsis, fontSize = 13.sp, modifier = Modifier.padding(4.dp))
    }
}

@Composable
fun NoResult() {
    // A fixed 400 dp box centres the image and message in the list.
    Box(modifier = Modifier.fillMaxWidth().height(400.dp), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Image(painter = painterResource(id = R.drawable.noresult), contentDescription = null, modifier = Modifier.size(300.dp))
            Spacer(modifier = Modifier.height(10.dp))
            Text(text = "Pas de résultat ˙◠˙", color = Color.White, fontSize = 20.sp)
        }
    }
}
