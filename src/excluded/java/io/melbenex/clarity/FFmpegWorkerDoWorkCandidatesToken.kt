package io.melbenex.clarity

import com.google.gson.reflect.TypeToken

/**
 * Subclassing captures the generic list type so Gson can rebuild DownloadCandidate elements.
 */
class FFmpegWorkerDoWorkCandidatesToken : TypeToken<List<DownloadCandidate>>()
