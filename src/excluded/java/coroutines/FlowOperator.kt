@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package coroutines

import Z9.B0_2
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.SafeCollector

/**
 * Flow whose collection depends on [caseIndex]: 0 collects a wrapped upstream,
 * 1 runs a builder block on a safe collector, any other value combines an array of flows.
 */
class FlowOperator<T>(val source: Any?, val caseIndex: Int) : Flow<T> {

    /**
     * Secondary form for builder-style flows; tags the block with case 1 so collect runs it on a
     * safe collector.
     */
    constructor(block: suspend FlowCollector<T>.() -> Unit) : this(block, 1)

    override suspend fun collect(collector: FlowCollector<T>) {
        when (caseIndex) {
            0 -> (source as ca.r_2).collect(CollectorWrapper(collector, 0))
            1 -> {
                // The safe collector checks that emissions stay in the collecting coroutine's
                // context, so the block must not switch context before emitting.
                val safeCollector = SafeCollector(collector, coroutineContext)
                try {
                    (source as suspend FlowCollector<T>.() -> Unit).invoke(safeCollector)
                } finally {
                    // Released in finally so the intercepted continuation is freed even when the
                    // block throws or is cancelled.
                    safeCollector.releaseIntercepted()
                }
            }

            else -> {
                // Any case other than 0 and 1 assumes source is an array of flows; another type
                // fails here with a cast error.
                val flows = source as Array<Flow<*>>
                val arrayFactory = W.a_2(flows, 13)
                val transform = o4.i_2(3, null)
                val block = da.p_2(flows, arrayFactory, transform, collector, null)
                // Runs the combining block in a scope coroutine, undispatched
                suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                    val scopeCoroutine = B0_2(continuation.context, continuation, 1)
                    k.a_2.N(scopeCoroutine, scopeCoroutine, block)
                }
            }
        }
    }
}
