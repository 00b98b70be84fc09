/*
 * Builds one pretty-printed Gson document of the user's data and writes it either to a file the
 * caller names or to a fixed backup file.
 */
package io.melbenex.clarity

import android.content.Context
import android.os.Environment
import com.google.gson.GsonBuilder
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// The user's data as one JSON document: last visited, custom lists, episode progress.
private fun userDataJson(context: Context): String = GsonBuilder().setPrettyPrinting().create().toJson(
    UserData(
        lastVisitedAnime = getLastVisitedAnime(context),
        customLists = getCustomLists(context),
        lastVisitedSeasonEpisode = getLastVisitedSeasonEpisodeAll(context)
    )
)

/**
 * Saves the user's data in the file fileName of the app's documents folder on the device, so that
 * it survives a reinstall of the app. Throws when the file can't be written.
 */
fun exportUserData(context: Context, fileName: String): File {
    // getExternalFilesDir returns null when shared storage is unavailable, and the file then goes
    // to the internal filesDir instead.
    val folder = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) ?: context.filesDir
    val file = File(folder, fileName)
    // writeText replaces any earlier file of that name. It blocks the caller's thread, whereas
    // autoSaveUserData moves to Dispatchers.IO.
    file.writeText(userDataJson(context))
    return file
}

// Keeps a copy of the user's data in the app's own files, written at each start.
suspend fun autoSaveUserData(context: Context) = withContext(Dispatchers.IO) {
    // The name is fixed, so each call overwrites the previous backup.
    File(context.filesDir, "auto_backup.json").writeText(userDataJson(context))
}
