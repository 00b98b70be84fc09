package io.melbenex.clarity

import android.content.Context

// Bridge until DownloadActivityKt.kt (the downloads) comes into the build with its own
// getValidDownloadedAnimes: before then the app keeps no download. Delete this file then.
fun getValidDownloadedAnimes(context: Context): List<DownloadedAnime> = emptyList()
