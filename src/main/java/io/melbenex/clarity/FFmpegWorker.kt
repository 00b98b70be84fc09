/*
 * Downloads an episode in the background and tracks it in the "downloads" preferences. enqueue
 * takes a slot in DownloadManager and stores a PENDING entry with its request map before queuing
 * the worker. doWork optionally copies subtitles to a temp file, then tries the candidates in
 * order until one streams into a temp file. It then merges the temp files with ffmpeg into the
 * output file and records the result, sending events on DownloadEventBus as it goes. The top-level
 * functions read the same entries back to list downloads, retry them from the stored request, and
 * mark stale ones failed.
 */
package io.melbenex.clarity

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.ReturnCode
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.melbenex.clarity.events.DownloadEvent
import io.melbenex.clarity.events.DownloadEventBus
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Subclassing TypeToken captures the full List<DownloadCandidate> type for Gson, which a plain
 * class literal would lose.
 */
class FFmpegWorkerDoWorkCandidatesToken : TypeToken<List<DownloadCandidate>>()

/**
 * Downloads one episode: fetches the stream from the first DownloadCandidate that answers (and
 * its subtitles, when a subtitle URL is given and available) over OkHttp, then runs an ffmpeg
 * session that writes the file. Its entry lives in the "downloads" preferences under the
 * episode's download key; progress and the end are reported on DownloadEventBus.
 */
class FFmpegWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    /**
     * Steps run in a fixed order: status DOWNLOADING, subtitles, stream, ffmpeg, then status
     * COMPLETED. Every exit passes through the finally block, which releases the DownloadManager
     * slot and deletes the temp files.
     */
    override suspend fun doWork(): Result {
        // Without an anime name the worker fails before touching the entry or the slot.
        val animeName = inputData.getString(KEY_ANIME_NAME) ?: return Result.failure()
        // A missing season or episode becomes empty rather than failing, so the key still matches
        // the one enqueue derived from the same map.
        val season = inputData.getString(KEY_SEASON).orEmpty()
        val episode = inputData.getString(KEY_EPISODE).orEmpty()
        val subtitleUrl = inputData.getString(KEY_SUBTITLE_URL)
        // A missing candidates string makes Gson return null, which becomes an empty list; no
        // candidate is then fetched and the download ends FAILED.
        val candidates: List<DownloadCandidate> =
            gson.fromJson(inputData.getString(KEY_CANDIDATES), FFmpegWorkerDoWorkCandidatesToken().type) ?: emptyList()
        val downloadKey = generateDownloadKey(animeName, season, episode)
        val prefs = applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // The entry moves from PENDING, written by enqueue, to DOWNLOADING.
        prefs.edit().putString(downloadKey, DownloadStatus.DOWNLOADING.name).apply()

        // Temp files live in the cache directory and are named after the download key, so each
        // episode has its own.
        val tempVideoFile = File(applicationContext.cacheDir, "$downloadKey.part")
        var tempSubtitleFile: File? = null
        // getExternalFilesDir returns null when external storage is unavailable; the app's
        // internal files directory is used then.
        val outputDir = applicationContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: applicationContext.filesDir
        val outputFile = File(outputDir, "$downloadKey.mp4")
        return try {
            // Subtitles are fetched before the stream, so withSubtitles is known before the start
            // event and the fetch.
            if (subtitleUrl != null) {
                tempSubtitleFile = File(applicationContext.cacheDir, "$downloadKey.vtt")
                val request = Request.Builder().url(HostSettings.url(subtitleUrl)).build()
                // execute blocks, so the call runs on the IO dispatcher.
                val copied = withContext(Dispatchers.IO) {
                    try {
                        // use closes the response on every path; a non-successful status gives
                        // null, like a missing body or file in copySubtitleBody.
                        checkSubtitleAvailabilityResponse(client, request).use { response ->
                            if (response.isSuccessful) copySubtitleBody(response, tempSubtitleFile) else null
                        }
                    } catch (e: IOException) {
                        // An unreachable subtitle host leaves the episode without subtitles.
                        tempSubtitleFile?.delete()
                        null
                    }
                }
                // With no copied subtitles, the reference is dropped so ffmpeg gets only the video
                // input.
                if (copied == null) tempSubtitleFile = null
            }
            // withSubtitles only chooses between emit functions and response helpers that build
            // the same events and calls.
            val withSubtitles = tempSubtitleFile != null
            if (withSubtitles) {
                emitStartedLogWithSubtitles(animeName, season, episode, downloadKey)
            } else {
                emitStartedLog(animeName, season, episode, downloadKey)
            }
            // any stops at the first candidate that returns true. Each new attempt reopens the
            // same temp file, so a later candidate overwrites what an earlier one left. A
            // DownloadCancelledException thrown inside escapes any and skips the remaining
            // candidates.
            val fetched = candidates.any { candidate ->
                fetchStream(candidate, tempVideoFile, downloadKey, withSubtitles) { progress ->
                    // The file is not written until ffmpeg is done: a fetched stream stays at 99.
                    if (progress >= 99f) {
                        // fetchStream reports only whole percents from 1 to 100, so only the final
                        // 100 is turned into 99 here; the 100 comes later from
                        // emitDownloadFinished.
                        emitLogCappedProgress(animeName, season, episode, downloadKey, 99f)
                    } else if (withSubtitles) {
                        emitLogProgressWithSubtitles(animeName, season, episode, downloadKey, progress)
                    } else {
                        emitLogProgress(animeName, season, episode, downloadKey, progress)
                    }
                }
            }
            // Taken by the generic catch below, which marks the entry FAILED.
            if (!fetched) throw IOException("No candidate could be fetched for $downloadKey")
            // listOfNotNull puts the video first and the subtitles second, which fixes ffmpeg's
            // input order.
            if (!runFFmpeg(downloadKey, listOfNotNull(tempVideoFile, tempSubtitleFile), outputFile)) {
                // A failed session whose key DownloadManager no longer holds counts as a
                // cancellation, not a failure.
                if (!DownloadManager.isDownloading(downloadKey)) throw DownloadCancelledException()
                throw IOException("ffmpeg failed for $downloadKey")
            }
            // COMPLETED and the file URI are written in one edit; getDownloadedAnimes reads the
            // _uri value back.
            prefs.edit()
                .putString(downloadKey, DownloadStatus.COMPLETED.name)
                .putString("${downloadKey}_uri", Uri.fromFile(outputFile).toString())
                .apply()
            // The only place that sends progress 100.
            emitDownloadFinished(animeName, season, episode, downloadKey)
            Result.success()
        } catch (e: DownloadCancelledException) {
            Log.d(TAG, "Download cancelled: $downloadKey")
            Result.failure()
        } catch (e: Exception) {
            Log.e(TAG, "Download failed: $downloadKey", e)
            // FAILED is what lets the download card offer retryDownload.
            prefs.edit().putString(downloadKey, DownloadStatus.FAILED.name).apply()
            emitDownloadEvent(
                DownloadEvent.Failure(
                    message = "Échec du téléchargement : $animeName $season $episode",
                    iconRes = R.drawable.report
                )
            )
            Result.failure()
        } finally {
            // Runs on success, failure and cancellation alike. Only the output file outlives the
            // worker.
            DownloadManager.unregisterDownload(downloadKey)
            tempVideoFile.delete()
            tempSubtitleFile?.delete()
        }
    }

    /**
     * Writes the candidate's stream to target, reporting each whole percent it reaches when the
     * length is known; false when the host does not answer with the stream. A download cancelled
     * through DownloadManager stops here with DownloadCancelledException.
     */
    private suspend fun fetchStream(
        candidate: DownloadCandidate,
        target: File,
        downloadKey: String,
        withSubtitles: Boolean,
        onProgress: suspend (Float) -> Unit
    ): Boolean {
        // A Referer header is added only when the candidate carries one.
        val request = Request.Builder().url(HostSettings.url(candidate.url))
            .apply { candidate.referer?.let { header("Referer", it) } }
            .build()
        return withContext(Dispatchers.IO) {
            val response = try {
                // Both branches perform the same synchronous call.
                if (withSubtitles) downloadKiboWithSubtitlesResponse(client, request) else client.newCall(request).execute()
            } catch (e: IOException) {
                Log.w(TAG, "Candidate unreachable: ${candidate.url}", e)
                // Only an IOException makes the candidate count as unreachable and lets any move
                // on; other exceptions end the whole download.
                return@withContext false
            }
            response.use {
                // An error status returns false after use closes the response, so the next
                // candidate is tried.
                if (!it.isSuccessful) return@withContext false
                // OkHttp reports -1 when the length is unknown, and percent then stays 0 with no
                // progress sent.
                val total = it.body.contentLength()
                var written = 0L
                var lastPercent = 0
                FileOutputStream(target).use { output ->
                    val input = it.body.byteStream()
                    val buffer = ByteArray(64 * 1024)
                    while (true) {
                        // Checked before every read, so a WorkManager stop or an unregistered key
                        // ends the copy within one buffer. Throwing out of the use blocks closes
                        // the file and the response.
                        if (isStopped || !DownloadManager.isDownloading(downloadKey)) throw DownloadCancelledException()
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        written += read
                        // Multiplying before dividing keeps whole percents: written 655360 of
                        // total 1000000 gives 65.
                        val percent = if (total > 0) (written * 100 / total).toInt() else 0
                        // Only a rise is reported, once per chunk: a jump from 3 to 7 sends one
                        // event with 7.
                        if (percent > lastPercent) {
                            lastPercent = percent
                            onProgress(percent.toFloat())
                        }
                    }
                }
            }
            // Reached only after the stream hits end of input.
            true
        }
    }

    /** Runs the ffmpeg session that writes the file, held by DownloadManager while it runs. */
    private suspend fun runFFmpeg(downloadKey: String, inputs: List<File>, output: File): Boolean =
        suspendCancellableCoroutine { continuation ->
            val arguments = inputs.flatMap { listOf("-i", it.path) } +
                listOf("-c:v", "copy", "-c:a", "copy", "-c:s", "mov_text", "-y", output.path)
            // With inputs a.part and b.vtt, the arguments are -i a.part -i b.vtt -c:v copy -c:a
            // copy -c:s mov_text -y out.mp4. Audio and video are copied without re-encoding,
            // subtitles are converted to mov_text, and -y overwrites an existing output. The
            // completion callback resumes the coroutine with whether the return code is success.
            val session = FFmpegKit.executeWithArgumentsAsync(arguments.toTypedArray()) { finished ->
                continuation.resume(ReturnCode.isSuccess(finished.returnCode))
            }
            // The running session is handed to DownloadManager under the download key after it
            // starts.
            DownloadManager.attachSession(downloadKey, session)
        }

    /**
     * The caller closes the returned response through use.
     */
    private fun checkSubtitleAvailabilityResponse(client: OkHttpClient, request: Request): Response {
        return client.newCall(request).execute()
    }

    /**
     * Returns the number of bytes copied, or null when there is no body or no target file.
     */
    private fun copySubtitleBody(response: Response, tempSubtitleFile: File?): Long? {
        val body = response.body ?: return null
        val file = tempSubtitleFile ?: return null
        // The output file is opened before the body stream is read.
        return FileOutputStream(file).use { output ->
            body.byteStream().use { input ->
                input.copyTo(output)
            }
        }
    }

    /**
     * The caller closes the returned response through use.
     */
    private fun downloadKiboWithSubtitlesResponse(client: OkHttpClient, request: Request): Response {
        return client.newCall(request).execute()
    }

    /**
     * Start event: progress 0 under the download key, sent before any candidate is tried.
     */
    private suspend fun emitStartedLog(
        animeName: String,
        season: String,
        episode: String,
        downloadKey: String
    ): Unit {
        emitDownloadEvent(
            DownloadEvent.Progress(
                "Téléchargement commencé : $animeName $season $episode",
                R.drawable.check,
                downloadKey,
                progress = 0f
            )
        )
    }

    /**
     * Same event as emitStartedLog: start message with progress 0 for the key.
     */
    private suspend fun emitStartedLogWithSubtitles(
        animeName: String,
        season: String,
        episode: String,
        downloadKey: String
    ): Unit {
        emitDownloadEvent(
            DownloadEvent.Progress(
                "Téléchargement commencé : $animeName $season $episode",
                R.drawable.check,
                downloadKey,
                progress = 0f
            )
        )
    }

    /**
     * Progress event with the "en cours" message for each whole percent below 99.
     */
    private suspend fun emitLogProgress(
        animeName: String,
        season: String,
        episode: String,
        downloadKey: String,
        progress: Float
    ): Unit = emitDownloadEvent(
        DownloadEvent.Progress(
            "Téléchargement en cours : $animeName $season $episode",
            R.drawable.check,
            downloadKey,
            progress = progress
        )
    )

    /**
     * Builds the same event as emitLogProgress.
     */
    private suspend fun emitLogProgressWithSubtitles(
        animeName: String,
        season: String,
        episode: String,
        downloadKey: String,
        progress: Float
    ): Unit = emitDownloadEvent(
        DownloadEvent.Progress(
            "Téléchargement en cours : $animeName $season $episode",
            R.drawable.check,
            downloadKey,
            progress = progress
        )
    )

    /**
     * Progress event for a fetched stream, sent with 99 while ffmpeg still has to write the file.
     */
    private suspend fun emitLogCappedProgress(
        animeName: String,
        season: String,
        episode: String,
        downloadKey: String,
        cappedProgress: Float
    ): Unit {
        emitDownloadEvent(
            DownloadEvent.Progress(
                "Téléchargement en cours : $animeName $season $episode",
                R.drawable.check,
                downloadKey,
                progress = cappedProgress
            )
        )
    }

    /**
     * Final event, with the "terminé" message and progress 100.
     */
    private suspend fun emitDownloadFinished(
        animeName: String,
        season: String,
        episode: String,
        downloadKey: String
    ): Unit = emitDownloadEvent(
        DownloadEvent.Progress(
            "Téléchargement terminé : $animeName $season $episode",
            R.drawable.check,
            downloadKey,
            progress = 100f
        )
    )

    /**
     * Shared by every worker in the process, along with the enqueue entry points.
     */
    companion object {
        private const val TAG = "FFmpegWorker"
        // Each entry uses the bare key for its status, plus key_date, key_image, key_request and,
        // once completed, key_uri.
        const val PREFS_NAME = "downloads"
        const val KEY_ANIME_NAME = "animeName"
        const val KEY_SEASON = "season"
        const val KEY_EPISODE = "episode"
        // Stored by enqueue under key_image; doWork reads no image.
        const val KEY_IMAGE_URL = "imageUrl"
        const val KEY_SUBTITLE_URL = "subtitleUrl"
        const val KEY_CANDIDATES = "candidates"

        // Public because retryDownload and getDownloadedAnimes decode stored requests with it.
        val gson = Gson()
        // One client serves every worker, for both subtitles and streams.
        private val client = OkHttpClient()

        /**
         * Starts the download of an episode: the first candidate that answers gives the stream.
         * False when this episode is already downloading or three downloads are running.
         */
        fun enqueue(
            context: Context,
            animeName: String,
            season: String,
            episode: String,
            imageUrl: String,
            candidates: List<DownloadCandidate>,
            subtitleUrl: String? = null
        ): Boolean = enqueue(
            context,
            mapOf(
                KEY_ANIME_NAME to animeName,
                KEY_SEASON to season,
                KEY_EPISODE to episode,
                KEY_IMAGE_URL to imageUrl,
                KEY_SUBTITLE_URL to subtitleUrl,
                KEY_CANDIDATES to gson.toJson(candidates)
            )
        )

        /**
         * The slot is taken in DownloadManager before the work is queued, and the request is kept
         * in the entry (key_request) so that retryDownload can queue it again.
         */
        internal fun enqueue(context: Context, request: Map<String, String?>): Boolean {
            // Built from the same three fields as in doWork, so the entry, the slot and the work
            // tag all share one key.
            val downloadKey = generateDownloadKey(
                request[KEY_ANIME_NAME].orEmpty(),
                request[KEY_SEASON].orEmpty(),
                request[KEY_EPISODE].orEmpty()
            )
            // Any result other than Success refuses the request, and nothing is written or queued.
            if (DownloadManager.tryRegisterDownload(downloadKey) != DownloadManager.RegistrationResult.Success) {
                return false
            }
            // The date orders getDownloadedAnimes. The stored request JSON is what makes the key
            // appear there and what retryDownload queues again.
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(downloadKey, DownloadStatus.PENDING.name)
                .putLong("${downloadKey}_date", System.currentTimeMillis())
                .putString("${downloadKey}_image", request[KEY_IMAGE_URL].orEmpty())
                .putString("${downloadKey}_request", gson.toJson(request))
                .apply()
            // The map becomes the worker's input data, so a null subtitle URL reads back as null
            // in doWork. The tag is the download key.
            val work = OneTimeWorkRequestBuilder<FFmpegWorker>()
                .setInputData(workDataOf(*request.toList().toTypedArray()))
                .addTag(downloadKey)
                .build()
            // The slot is already held at this point, so a second tap on the same episode is
            // refused at tryRegisterDownload.
            WorkManager.getInstance(context).enqueue(work)
            return true
        }
    }
}

/**
 * Captures the Map<String, String?> type for Gson when decoding stored requests.
 */
private val requestToken = object : TypeToken<Map<String, String?>>() {}

/**
 * Suspends as long as DownloadEventBus.emit does.
 */
suspend fun emitDownloadEvent(event: DownloadEvent) {
    DownloadEventBus.emit(event)
}

/**
 * Queues a failed download again from the request kept in its entry; false when the entry keeps
 * none or the download cannot take a slot.
 */
fun retryDownload(context: Context, downloadedAnime: DownloadedAnime): Boolean {
    val prefs = context.getSharedPreferences(FFmpegWorker.PREFS_NAME, Context.MODE_PRIVATE)
    // requestId is used as the download key prefix; an entry without a stored request cannot be
    // retried.
    val json = prefs.getString("${downloadedAnime.requestId}_request", null) ?: return false
    // The same map gives the same key, so the entry is rewritten as PENDING with a fresh date and
    // moves to the top of the list.
    return FFmpegWorker.enqueue(context, FFmpegWorker.gson.fromJson(json, requestToken.type))
}

/**
 * Every entry of the downloads preferences (one per download key that keeps its request), newest
 * first. isDownloading tells whether DownloadManager holds the download now.
 */
fun getDownloadedAnimes(context: Context): List<DownloadedAnime> {
    // Every entry is decoded again from preferences on each call.
    val prefs = context.getSharedPreferences(FFmpegWorker.PREFS_NAME, Context.MODE_PRIVATE)
    // Only keys whose _request companion exists qualify: of k, k_date, k_image and k_request, only
    // k does.
    return prefs.all.keys.filter { prefs.contains("${it}_request") }.map { key ->
        val request: Map<String, String?> = FFmpegWorker.gson.fromJson(prefs.getString("${key}_request", null), requestToken.type)
        // A missing status falls back to FAILED, and a missing date to 0, which sorts last.
        DownloadedAnime(
            animeName = request[FFmpegWorker.KEY_ANIME_NAME].orEmpty(),
            season = request[FFmpegWorker.KEY_SEASON].orEmpty(),
            episode = request[FFmpegWorker.KEY_EPISODE].orEmpty(),
            uriString = prefs.getString("${key}_uri", null).orEmpty(),
            imageurl = prefs.getString("${key}_image", null).orEmpty(),
            downloadDate = prefs.getLong("${key}_date", 0L),
            isDownloading = DownloadManager.isDownloading(key),
            status = DownloadStatus.valueOf(prefs.getString(key, null) ?: DownloadStatus.FAILED.name)
        )
    }.sortedByDescending { it.downloadDate }
}

/**
 * Entries left pending or downloading by a download that no longer runs (the app was closed
 * meanwhile) are marked failed, so that their card offers a retry.
 */
fun cleanupStaleDownloads(context: Context) {
    // All changes go through one editor and one apply.
    val editor = context.getSharedPreferences(FFmpegWorker.PREFS_NAME, Context.MODE_PRIVATE).edit()
    // Only entries that DownloadManager does not hold and whose status is still PENDING or
    // DOWNLOADING are changed.
    getDownloadedAnimes(context)
        .filter { !it.isDownloading() && (it.status == DownloadStatus.PENDING || it.status == DownloadStatus.DOWNLOADING) }
        .forEach { editor.putString(it.requestId, DownloadStatus.FAILED.name) }
    editor.apply()
}
