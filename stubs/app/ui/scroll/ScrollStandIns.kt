// Stands in for renamed scroll types that exist nowhere in the project: ScrollSignal (base of
// ScrollIdle, ScrollStarted, ScrollCancelled), DragScope (SnapperInterface's argument) and the
// owners that the continuation classes resume: FrameClock.awaitFrame, ScrollWorker.flush / stop,
// ScrollAdapter.scrollOnAxis and ScrollableState.scrollBy. Only those members are here; each
// completes at once with no frame to wait for and nothing to scroll.
@file:Suppress("UNUSED_PARAMETER")

package app.ui.scroll

abstract class ScrollSignal

interface DragScope

class FrameClock {
    suspend fun awaitFrame(source: FrameClock?, label: Any?): Any? = System.nanoTime()
}

class ScrollWorker {
    suspend fun flush() {}
    suspend fun stop() {}
}

class ScrollAdapter {
    suspend fun scrollOnAxis(offset: Long, axis: Long): Any? = 0L
}

class ScrollableState {
    companion object {
        @JvmStatic suspend fun scrollBy(state: ScrollableState): Any? = 0f
    }
}
