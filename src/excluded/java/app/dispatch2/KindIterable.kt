/*
 * Wraps one source and a kind code, and builds a fresh iterator over that source on each
 * iterator() call. The secondary constructor fixes kind 4 for a lambda source, and any kind not
 * listed treats the source as a character sequence.
 */
package app.dispatch2

import android.view.ViewGroup

import coroutines.SuspendBlock
import functions.ComposeLambdaTwoArg
import iteration.SourceIterator
import sequence.IteratorSource
import text.CharSequenceIterator
import work.IteratorBuilders

class KindIterable(val source: Any?, val kind: Int) : IteratorSource {

    constructor(block: ComposeLambdaTwoArg) : this(block as SuspendBlock, 4)

    override fun iterator(): Iterator<Any?> {
        return when (kind) {
            4 -> IteratorBuilders.iteratorOf(source as SuspendBlock)
            0 -> (source as Array<*>).iterator()
            1 -> (source as Iterable<*>).iterator()
            // Kind 5 returns the same iterator object on every call, so the source can be walked
            // only once.
            5 -> source as Iterator<*>
            2 -> {
                val b = source as ViewGroup
                KindIterator(b, 1)
            }

            3 -> SourceIterator(this)
            else -> CharSequenceIterator(source as CharSequence)
        }
    }
}
