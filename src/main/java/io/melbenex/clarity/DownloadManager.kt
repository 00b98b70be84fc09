/*
 * Tracks downloads by key in a process-wide singleton and caps how many can hold a slot at once.
 * tryRegisterDownload reserves a slot and marks the key pending. attachSession then moves the key
 * into the active map with its FFmpeg session. unregisterDownload or cancelDownload frees the
 * slot. activeCount counts pending and active keys together.
 */
package io.melbenex.clarity

import com.arthenica.ffmpegkit.FFmpegSession

import android.util.Log

import com.arthenica.ffmpegkit.FFmpegKitConfig

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

object DownloadManager {
    /**
     * The cap checked against activeCount; a fourth registration gets LimitReached until a slot
     * frees.
     */
    private const val MAX_CONCURRENT_DOWNLOADS = 3
    private val activeCount = AtomicInteger(0)
    /**
     * Keys whose FFmpeg session has been attached; a key sits in this map or in pendingDownloads,
     * not both.
     */
    private val activeDownloads = ConcurrentHashMap<String, FFmpegSession>()
    private val pendingDownloads = ConcurrentHashMap.newKeySet<String>()
    
    sealed class RegistrationResult {
        object Success : RegistrationResult()
        object AlreadyDownloading : RegistrationResult()
        object LimitReached : RegistrationResult()
    }

    /**
     * True from registration until unregister or cancel, whether or not a session is attached yet.
     */
    fun isDownloading(downloadKey: String): Boolean {
        return activeDownloads.containsKey(downloadKey) || pendingDownloads.contains(downloadKey)
    }

    /**
     * The duplicate check and the slot limit are both checked under the lock, so two callers with
     * the same key cannot both pass.
     */
    fun tryRegisterDownload(downloadKey: String): RegistrationResult {
        synchronized(this) {
            if (isDownloading(downloadKey)) {
                return RegistrationResult.AlreadyDownloading
            }
            if (activeCount.get() >= MAX_CONCURRENT_DOWNLOADS) {
                return RegistrationResult.LimitReached
            }
            activeCount.incrementAndGet()
            pendingDownloads.add(downloadKey)
            Log.d("DownloadManager", "Download registered: $downloadKey, Active count: ${activeCount.get()}")
            return RegistrationResult.Success
        }
    }

    fun attachSession(downloadKey: String, session: FFmpegSession): Boolean {
        synchronized(this) {
            // Only a key that is still pending can take a session; if it was cancelled or never
            // registered, the call fails.
            if (pendingDownloads.contains(downloadKey)) {
                activeDownloads[downloadKey] = session
                pendingDownloads.remove(downloadKey)
                Log.d("DownloadManager", "Session attached: $downloadKey, Active count: ${activeCount.get()}")
                return true
            }
        }
        // On failure the session is stopped, so no work runs for a key that holds no slot.
        Log.e("DownloadManager", "Attempted to attach session for unregistered download: $downloadKey")
        // State 2 means the session is running
        if (session.state == 2) {
            FFmpegKitConfig.nativeFFmpegCancel(session.sessionId)
        }
        return false
    }

    fun unregisterDownload(downloadKey: String) {
        synchronized(this) {
            // The count drops only when a key was actually removed, so a repeated call for the
            // same key leaves it unchanged.
            if (activeDownloads.remove(downloadKey) != null || pendingDownloads.remove(downloadKey)) {
                activeCount.decrementAndGet()
                Log.d("DownloadManager", "Download unregistered: $downloadKey, Active count: ${activeCount.get()}")
            }
        }
    }
    
    fun cancelDownload(downloadKey: String): Boolean {
        // An active key is cancelled natively and then released through unregisterDownload, which
        // decrements the count.
        activeDownloads[downloadKey]?.let {
            Log.d("DownloadManager", "Canceling active download: $downloadKey")
            if (it.state == 2) {
                FFmpegKitConfig.nativeFFmpegCancel(it.sessionId)
            }
            unregisterDownload(downloadKey)
            return true
        }
        // A pending key is released here under the lock.
        synchronized(this) {
            if (pendingDownloads.remove(downloadKey)) {
                activeCount.decrementAndGet()
                Log.d("DownloadManager", "Canceled pending download: $downloadKey")
                return true
            }
        }
        Log.w("DownloadManager", "Download not found for cancellation: $downloadKey")
        return false
    }

    fun getActiveDownloadCount(): Int = activeCount.get()

    fun isActiveDownload(downloadKey: String): Boolean {
        return activeDownloads.containsKey(downloadKey)
    }
}
