/*
 * Shows the broadcast planning one day at a time and lets the user subscribe to each anime's
 * notifications. PlanningScreen keeps the selected day offset in PlanningViewModel and refetches
 * that day's anime from the Firestore planning collection whenever the offset changes. It lays
 * them out as a grid, with a VOSTFR/VF toggle that AnimeCard uses both for the hour shown and for
 * the subscription language. AnimeCard reads the subscribed set from the same view model, and
 * NotificationDialog lists that set when the hosting PlanningActivity raises its flag. The
 * remaining helpers keep stored lists and MutableState holders in step after an anime is fetched.
 */
package io.melbenex.clarity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import coil.compose.AsyncImage
import com.google.firebase.Firebase
import com.google.firebase.firestore.firestore
import com.google.gson.Gson
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * The anime of one day of the week: the "planning" document named after the French day holds,
 * for each anime name, its AnimeSchedule; each anime is looked up by name and given its hours
 * and topics.
 */
suspend fun fetchAnimesOfTheDay(context: Context, day: ZonedDateTime, sharedViewModel: SharedViewModel): List<Anime> {
    // The French full name (Monday gives lundi, for example) is the id of the planning document
    // read for that day.
    val dayName = day.dayOfWeek.getDisplayName(TextStyle.FULL, Locale.FRENCH)
    val document = Firebase.firestore.collection("planning").document(dayName).get().await()
    // Each field maps an anime name to a schedule; turning the raw Firestore value into a Gson
    // tree and back converts it to AnimeSchedule. A missing document yields an empty list, and
    // names that getAnimeByName cannot resolve are dropped, so the result can be shorter than the
    // document.
    return document.getData().orEmpty().mapNotNull { (name, value) ->
        val schedule = Gson().fromJson(Gson().toJsonTree(value), AnimeSchedule::class.java)
        // copy keeps everything the lookup returned and only overwrites the two hours and the two
        // notification topics with the day's schedule.
        sharedViewModel.getAnimeByName(context, name, false)?.copy(
            hour = schedule.vostfrHour,
            hourVF = schedule.vfHour,
            fcm_topic = schedule.vostfrTopic,
            fcm_topicvf = schedule.vfTopic
        )
    }
}

/** Looks an anime up by name (SharedViewModel.getAnimeByName) and hands it to onResult. */
fun fetchAnimeByName(context: Context, name: String, onResult: (Anime?) -> Unit) {
    // The context must be a ComponentActivity or the cast throws. The lookup runs in the
    // activity's lifecycle scope, so if the activity is destroyed first the coroutine is cancelled
    // and onResult never runs.
    val activity = context as ComponentActivity
    activity.lifecycleScope.launch {
        // ViewModelProvider(activity) returns the activity-scoped SharedViewModel, the same
        // instance that other callers in that activity get.
        onResult(ViewModelProvider(activity)[SharedViewModel::class.java].getAnimeByName(context, name, false))
    }
}

/**
 * Storage is written first and the state second, so the screen shows the anime without reading
 * storage back.
 */
fun storeLastVisitedAnime(context: Context, animeDetail: Anime, lastVisited: MutableState<Anime?>) {
    addToLastVisited(context, animeDetail)
    lastVisited.value = animeDetail
}

/** Puts the fetched anime in the place of its older copy in the top-rated list, if it is there. */
fun updateAnimeInTopRatedList(context: Context, anime: Anime, topRatedAnime: MutableState<MutableList<Anime>?>) {
    // A null list stays null; otherwise a new list is built and assigned, leaving the old list
    // object untouched.
    topRatedAnime.value = topRatedAnime.value?.map { if (it == anime) anime else it }?.toMutableList()
}

/** Puts the fetched anime in the place of its older copies in the stored custom lists. */
fun updateAnimeInCustomLists(context: Context, anime: Anime, customLists: MutableState<Map<String, List<Anime>>>) {
    // Reads the lists from storage rather than from the customLists state, and saves before
    // updating the state, so the state always mirrors what was written.
    val updated = getCustomLists(context).mapValues { (_, animes) -> animes.map { if (it == anime) anime else it } }
    saveCustomLists(context, updated)
    customLists.value = updated
}

/** Opens the anime's detail page: MainActivity's animeDetail route, through the anime's app link. */
fun PlanningActivity.navigateToAnimeDetail(anime: Anime) {
    // Uri.encode keeps a name containing spaces or slashes inside one path segment.
    val link = Uri.parse("https://app.example/animes/" + Uri.encode(anime.name))
    // Naming MainActivity in the Intent delivers the link straight to it instead of letting intent
    // resolution pick another handler.
    startActivity(Intent(Intent.ACTION_VIEW, link, this, MainActivity::class.java))
}

@Composable
fun PlanningScreen(
    onBackPressed: () -> Unit,
    onSubscriptionsClick: () -> Unit,
    viewModel: PlanningViewModel,
    sharedPreferences: SharedPreferences,
    sharedViewModel: SharedViewModel
) {
    val context = LocalContext.current
    // 0 is today and each arrow moves the offset by one; it has no lower or upper bound.
    val selectedDayOffset by viewModel.getSelectedDayOffset().collectAsState()
    // Remembered once and fixed to the Europe/Paris zone, so every offset counts from the same day
    // even if the screen stays open past midnight or the device is set to another zone.
    val today = remember { ZonedDateTime.now(ZoneId.of("Europe/Paris")) }
    val selectedDay = today.plusDays(selectedDayOffset.toLong())
    // null means a fetch is in progress, which the Box below shows as a spinner; an empty list
    // means a day with no anime and shows an empty grid.
    val animesOfTheDay = remember { mutableStateOf<List<Anime>?>(null) }
    val topRatedAnime = remember { mutableStateOf<MutableList<Anime>?>(null) }
    val customLists = remember { mutableStateOf(getCustomLists(context)) }
    val lastVisitedAnime = remember { mutableStateOf<Anime?>(null) }
    val langPref = remember { mutableStateOf("VOSTFR") }
    // Passed to PlanningItemContent; while it is true, a second spinner is drawn over the grid.
    val isLoading = remember { mutableStateOf(false) }

    // Keyed on the offset: a new offset cancels any fetch still running and starts one for the new
    // day. Clearing the list first shows the spinner instead of the previous day's anime.
    LaunchedEffect(selectedDayOffset) {
        animesOfTheDay.value = null
        animesOfTheDay.value = fetchAnimesOfTheDay(context, selectedDay, sharedViewModel)
    }

    Scaffold(containerColor = Color(0xFF1C1B26)) { padding ->
        Column(modifier = Modifier.padding(padding).padding(horizontal = 8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onBackPressed) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Retour", tint = Color.White)
                }
                Text("Planning", color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold, fontFamily = appFontFamily)
                Spacer(modifier = Modifier.weight(1f))
                // Flips between the two languages; AnimeCard treats every value other than VOSTFR
                // as VF, both for the hour and for the subscription.
                TextButton(onClick = { langPref.value = if (langPref.value == "VOSTFR") "VF" else "VOSTFR" }) {
                    Text(langPref.value, color = Color.White)
                }
                TextButton(onClick = onSubscriptionsClick) {
                    ComposableSingletonsPlanningActivity.notificationsLabelContent()()
                }
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(
                    onClick = { viewModel.updateSelectedDayOffset(selectedDayOffset - 1) },
                    content = ComposableSingletonsPlanningActivity.previousDaysItemContent()
                )
                // French day and month names come out lower-case, so the first letter is
                // capitalised for display.
                Text(
                    selectedDay.format(DateTimeFormatter.ofPattern("EEEE d MMMM", Locale.FRENCH))
                        .replaceFirstChar { it.uppercase() },
                    color = Color.White,
                    fontSize = 18.sp,
                    fontFamily = appFontFamily
                )
                IconButton(
                    onClick = { viewModel.updateSelectedDayOffset(selectedDayOffset + 1) },
                    content = ComposableSingletonsPlanningActivity.nextDaysItemContent()
                )
            }
            Box(modifier = Modifier.fillMaxSize()) {
                val animes = animesOfTheDay.value
                if (animes == null) {
                    CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                } else {
                    // Adaptive(150.dp) fits as many columns of at least 150dp as the width allows;
                    // for example, 344dp gives two columns of 172dp.
                    LazyVerticalGrid(columns = GridCells.Adaptive(150.dp)) {
                        items(animes.size) { index ->
                            PlanningItemContent(
                                animes, viewModel, topRatedAnime, customLists, lastVisitedAnime,
                                animesOfTheDay, langPref, context, isLoading
                            ).invoke(this, index)
                        }
                    }
                }
                // Drawn after the grid in the same Box, so it sits on top of the cards.
                if (isLoading.value) {
                    CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                }
            }
        }
    }

    // Safe cast: in any host other than PlanningActivity, the dialog is never shown.
    val handler = context as? PlanningActivity
    if (handler?.showNotificationDialogState == true) {
        // Dismissing clears the activity's flag; the unsubscribe callback passed here does
        // nothing.
        NotificationDialog(handler, { handler.showNotificationDialogState = false }, { })
    }
}

/** One anime of the planning: its picture, name and hour, and the bell that (un)subscribes it. */
@Composable
fun AnimeCard(
    anime: Anime,
    viewModel: PlanningViewModel,
    topRatedAnime: MutableState<MutableList<Anime>?>,
    customLists: MutableState<Map<String, List<Anime>>>,
    lastVisitedAnime: MutableState<Anime?>,
    animesOfTheDay: MutableState<List<Anime>?>,
    langPref: String,
    onClick: () -> Unit,
    isLoading: (Boolean) -> Unit
) {
    val context = LocalContext.current
    val subscribedAnimes by viewModel.getSubscribedAnimes().collectAsState()
    // Matched by name rather than by equality, so a copy carrying other hours or topics still
    // counts as subscribed.
    val isSubscribed = subscribedAnimes.any { it.name == anime.name }
    Card(modifier = Modifier.padding(4.dp).clickable(onClick = onClick)) {
        Box {
            AsyncImage(
                model = anime.imageurl,
                contentDescription = anime.name,
                modifier = Modifier.fillMaxWidth().aspectRatio(0.7f)
            )
            // A tap casts the context to NotificationDialogHandler, which throws if the host is
            // not one. Removal uses the language currently chosen.
            IconButton(
                modifier = Modifier.align(Alignment.TopEnd),
                onClick = {
                    val handler = context as NotificationDialogHandler
                    if (isSubscribed) {
                        viewModel.removeSubscription(anime.name, handler.sharedPreferences, langPref)
                    } else {
                        // Subscribing is wrapped in a lambda so that PlanningActivity can run it
                        // after its permission check. In any other host, the safe call gives null
                        // and the elvis runs it at once.
                        val subscribe = { viewModel.saveSubscription(anime, handler.sharedPreferences, langPref) }
                        (context as? PlanningActivity)?.checkNotificationPermission(subscribe) ?: subscribe()
                    }
                }
            ) {
                // Color.Unspecified keeps the drawable's own colours instead of tinting it.
                Icon(
                    painterResource(if (isSubscribed) R.drawable.notificationfull else R.drawable.notification),
                    contentDescription = if (isSubscribed) "Se désabonner" else "S'abonner",
                    tint = Color.Unspecified
                )
            }
        }
        Text(anime.name, modifier = Modifier.padding(4.dp), fontFamily = appFontFamily, maxLines = 2)
        (if (langPref == "VOSTFR") anime.hour else anime.hourVF)?.let {
            // The hour row appears only when the chosen language has an hour; VOSTFR reads hour
            // and any other value reads hourVF.
            Text(it, modifier = Modifier.padding(4.dp), fontSize = 12.sp, fontFamily = appFontFamily)
        }
    }
}

/**
 * The anime whose notifications this device receives; each row unsubscribes it, by a tap or by
 * unticking its box.
 */
@Composable
fun NotificationDialog(context: NotificationDialogHandler, onDismiss: () -> Unit, onUnsubscribe: (String) -> Unit) {
    // A snapshot taken when the dialog first composes, so later changes to the view model's flow
    // do not update it. The row handlers are given animeList together with each anime.
    val animeList = remember { mutableStateOf(context.viewModel.getSubscribedAnimes().value) }
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = Color(0xFF1C1B26),
        text = {
            LazyColumn {
                items(animeList.value) { anime ->
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)
                            .clickable(onClick = NotificationUnsubscribe(anime, context, onUnsubscribe, animeList)),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Always shown ticked, since every row is a current subscription.
                        // Unticking goes to NotificationUnsubscribeConfirm, while a tap on the row
                        // goes to NotificationUnsubscribe.
                        Checkbox(
                            checked = true,
                            onCheckedChange = NotificationUnsubscribeConfirm(anime, context, onUnsubscribe, animeList),
                            colors = CheckboxDefaults.colors(
                                checkedColor = Color.White,
                                uncheckedColor = Color.White,
                                checkmarkColor = Color(0xFF1C1B26)
                            )
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(anime.name, color = Color.White)
                    }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = onDismiss, content = ComposableSingletonsPlanningActivity.closeButtonContent())
        }
    )
}
