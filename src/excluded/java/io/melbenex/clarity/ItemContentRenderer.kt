/*
 * Renders one row of a downloads list. It reads the item at the index as a DownloadedAnime, builds
 * its download key, and passes the item, three callbacks and its current progress to
 * DownloadedAnimeCard. Each callback is stored through the composer. A new one is built only when
 * a check on its captured values returns true, or when the stored slot equals a0.k_2.a.
 */
package io.melbenex.clarity

import android.content.Context
import com.mbridge.msdk.dycreator.baseview.a_2
import io.melbenex.clarity.events.DownloadEvent
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ItemContentRenderer(
    private val items: List<Any?>,
    private val context: Context,
    private val sharedViewModel: SharedViewModel,
    private val coroutineScope: CoroutineScope,
    private val downloadProgress: MutableMap<String, Float>
) : Lambda<Unit>(4), (K.m, Int, a0.l, Int) -> Unit {
    override fun invoke(itemScope: K.m, index: Int, composer: a0.l, changed: Int) {
        // dirty starts from changed. For each parameter whose bits in changed are clear, it gains
        // a bit: 4 or 2 for itemScope, and 32 or 16 for index, depending on the check.
        var dirty = changed
        if ((changed and 6) == 0) {
            dirty = dirty or if ((composer as a0.o_2).g(itemScope)) 4 else 2
        }
        if ((changed and 48) == 0) {
            dirty = dirty or if ((composer as a0.o_2).e(index)) 32 else 16
        }
        val composerImpl: a0.o_2 = composer as a0.o_2
        // Recomposer seulement si les paramètres ont changé
        if (composerImpl.K(dirty and 1, (dirty and 147) != 146)) {
            val downloadedAnime: DownloadedAnime =
                items[index] as DownloadedAnime
            composerImpl.T(-270991985)
            // The key comes from name, season and episode. Two items with the same three values
            // therefore share one progress entry and one cancel target.
            val downloadKey: String = generateDownloadKey(
                downloadedAnime.animeName,
                downloadedAnime.season,
                downloadedAnime.episode
            )
            val context: Context = context
            val sharedViewModel: SharedViewModel = sharedViewModel
            var invalid: Boolean
            invalid = composerImpl.i(sharedViewModel)
            var cached: Any? = composerImpl.H()
            if (invalid || cached == a0.k_2.a) {
                val value = {
                    sharedViewModel.triggerDownloadsRefresh()
                    Unit
                }
                composerImpl.e0(value)
                cached = value
            }
            val onRefresh = cached as () -> Unit
            val coroutineScope: CoroutineScope = coroutineScope
            val context2: Context = context
            // The non-short-circuit or runs all three checks on every pass, even after one returns
            // true.
            invalid = composerImpl.i(coroutineScope) or
                    composerImpl.i(context2) or
                    composerImpl.i(sharedViewModel)
            cached = composerImpl.H()
            if (invalid || cached == a0.k_2.a) {
                val value = { animeToCancel: DownloadedAnime ->
                    val coroutineScope = coroutineScope
                    coroutineScope.launch {
                        val downloadKey = generateDownloadKey(
                            animeToCancel.animeName,
                            animeToCancel.season,
                            animeToCancel.episode
                        )
                        // Journaliser la tentative d'annulation
                        a_2.w("Attempting to cancel download: ", downloadKey, "DownloadScreen")
                        when (animeToCancel.status) {
                            // Active downloads are cancelled through DownloadManager first.
                            // Whatever that returns, the details are removed and the list is
                            // refreshed. Only a true result also marks the key CANCELLED.
                            DownloadStatus.PENDING, DownloadStatus.DOWNLOADING -> {
                                val canceled = DownloadManager.cancelDownload(downloadKey)
                                if (canceled) {
                                    updateDownloadStatus(
                                        context2,
                                        downloadKey,
                                        DownloadStatus.CANCELLED
                                    )
                                    removeDownloadDetails(
                                        context2,
                                        animeToCancel
                                    )
                                    sharedViewModel.refreshDownloads(context2)
                                } else {
                                    removeDownloadDetails(
                                        context2,
                                        animeToCancel
                                    )
                                    sharedViewModel.refreshDownloads(context2)
                                }
                            }

                            // Finished entries are only deleted. The deletion Failure event is
                            // emitted in a separate coroutine after the refresh.
                            DownloadStatus.COMPLETED, DownloadStatus.FAILED, DownloadStatus.CANCELLED -> {
                                removeDownloadDetails(
                                    context2,
                                    animeToCancel
                                )
                                sharedViewModel.refreshDownloads(context2)
                                val coroutineScope1 = coroutineScope
                                coroutineScope1.launch {
                                    emitDownloadEvent(
                                        DownloadEvent.Failure(
                                            message = "Téléchargement supprimé",
                                            iconRes = R.drawable.report
                                        )
                                    )
                                }
                            }
                        }
                    }
                    Unit
                }
                composerImpl.e0(value)
                cached = value
            }
            val onCancel = cached as (DownloadedAnime) -> Unit
            val sharedViewModel2: SharedViewModel = sharedViewModel
            val progressKey: String = downloadKey
            // Only the key is checked, so the reset lambda is rebuilt when the key changes, not
            // when downloadProgress changes.
            invalid = composerImpl.g(downloadKey)
            cached = composerImpl.H()
            if (invalid || cached == a0.k_2.a) {
                val value = { downloadProgress[progressKey] = 0f }
                composerImpl.e0(value)
                cached = value
            }
            val onReset = cached as () -> Unit
            // A key with no progress entry is passed as 0f.
            DownloadedAnimeCard(
                context,
                downloadedAnime,
                onRefresh,
                onCancel,
                sharedViewModel2,
                onReset,
                downloadProgress[downloadKey] ?: 0f,
                composerImpl,
                SharedViewModel.`$stable` shl 12,
                0
            )
            composerImpl.p(false)
            return
        }
        composerImpl.N()
    }
}
