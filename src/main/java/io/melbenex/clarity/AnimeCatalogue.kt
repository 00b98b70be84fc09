/*
 * Turns anime data from two sources into Anime values: the Franime catalogue stored as JSON in
 * shared preferences, and the documents of the Firestore "animes" collection. Franime entries are
 * mapped field by field, while each Firestore document is laid over a default Anime before Gson
 * builds it. getAnimeByName looks up one anime, trying Firestore first unless the name is known to
 * be Franime. fetchRecommendedAnimeFromFirestore ranks the whole collection by the categories it
 * shares with recently visited anime and reports the result through a callback.
 */
package io.melbenex.clarity

import android.content.Context
import android.util.Log
import com.google.firebase.Firebase
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.firestore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.tasks.await

// The Franime catalogue that fetchFranimeApiData stores in "FranimeApiData".
fun getFranimeAnimes(context: Context): List<FranimeAnime> {
    // When no catalogue has been stored yet, the function returns an empty list instead of
    // parsing.
    val json = context.getSharedPreferences("FranimeApiData", Context.MODE_PRIVATE)
        .getString("franimeAnimes", null) ?: return emptyList()
    // The TypeToken keeps the element type, which Gson needs to build a generic List.
    return Gson().fromJson(json, object : TypeToken<List<FranimeAnime>>() {}.type)
}

/**
 * Seasons are keyed by season title, so of two seasons with the same title only the last is kept.
 * An episode goes to VF when its lang contains "vf" and to VOSTFR when it contains "vo", so it can
 * land in both lists. A note of "7.8" gives 7 stars, and a note that is not a number gives 0.
 */
fun franimeAnimeToAnime(franimeAnime: FranimeAnime): Anime = Anime(
    name = franimeAnime.title,
    imageurl = franimeAnime.affiche,
    categories = franimeAnime.themes,
    synopsis = franimeAnime.description,
    seasons = franimeAnime.saisons.associate { saison ->
        saison.title to Season(
            episodes = saison.episodes.size,
            vf = saison.episodes.filter { "vf" in it.lang }.map { it.title },
            vostfr = saison.episodes.filter { "vo" in it.lang }.map { it.title }
        )
    },
    url = "https://franime.fr/anime/${franimeAnime.idText}",
    stars = franimeAnime.note.toDoubleOrNull()?.toInt() ?: 0,
    vote = 0,
    titles = franimeAnime.titles.values.toList(),
    franimeId = franimeAnime.idText,
    isFranimeOnly = true,
    isNsfw = franimeAnime.nsfw
)

// An anime of the Firestore "animes" collection (one document per anime, its fields as in Anime;
// those it leaves out keep Anime's defaults).
private fun DocumentSnapshot.toAnime(): Anime? = getData()?.let { fields ->
    val gson = Gson()
    // A default Anime is serialized first, so a field missing from the document keeps its default
    // instead of coming out null from Gson.
    val json = gson.toJsonTree(Anime("", "", emptyList(), "", emptyMap(), "", 0, 0)).asJsonObject
    // Each document field replaces the default entry of the same key.
    gson.toJsonTree(fields).asJsonObject.entrySet().forEach { (key, value) -> json.add(key, value) }
    gson.fromJson(json, Anime::class.java)
}

/**
 * Finds an anime by its name: a Franime one in the stored Franime catalogue, any other in the
 * Firestore "animes" collection, then in the catalogue (links name both kinds alike).
 */
suspend fun SharedViewModel.getAnimeByName(context: Context, name: String, isFranime: Boolean): Anime? {
    // Compares the name with title or titleO, ignoring case; the first match in catalogue order
    // wins.
    fun fromCatalogue() = getFranimeAnimes(context)
        .firstOrNull { it.title.equals(name, ignoreCase = true) || it.titleO.equals(name, ignoreCase = true) }
        ?.let { franimeAnimeToAnime(it) }
    // Franime anime never query Firestore.
    if (isFranime) return fromCatalogue()
    // A failed query is logged and treated as no match, so the catalogue is still tried.
    val fromFirestore = try {
        Firebase.firestore.collection("animes").whereEqualTo("name", name).get().await()
            .documents.firstNotNullOfOrNull { it.toAnime() }
    } catch (e: Exception) {
        Log.e("SharedViewModel", "Error fetching anime $name: ${e.message}", e)
        null
    }
    return fromFirestore ?: fromCatalogue()
}

/**
 * Recommends the anime of the Firestore "animes" collection that share a category with the
 * visited ones, those sharing most first, leaving out the visited ones.
 */
fun fetchRecommendedAnimeFromFirestore(context: Context, lastVisited: List<Anime>, callback: (List<Anime>) -> Unit) {
    // Categories of all visited anime, as a set for membership tests.
    val categories = lastVisited.flatMap { it.categories }.toSet()
    // Scores each candidate by how many of its categories are in that set. For example, [Action,
    // Drama, Comedy] against {Action, Drama} scores 2. Anime scoring 0 are dropped, candidates
    // equal to a visited anime are excluded, and ties keep Firestore order because the sort is
    // stable.
    Firebase.firestore.collection("animes").get()
        .addOnSuccessListener { snapshot ->
            callback(snapshot.documents.mapNotNull { it.toAnime() }
                .filter { it !in lastVisited }
                .map { it to it.categories.count { category -> category in categories } }
                .filter { it.second > 0 }
                .sortedByDescending { it.second }
                .map { it.first })
        }
        .addOnFailureListener { e ->
            Log.e("SharedViewModel", "Error fetching recommendations: ${e.message}", e)
            // The callback runs on failure too, with an empty list.
            callback(emptyList())
        }
}
