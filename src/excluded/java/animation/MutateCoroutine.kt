/*
 * Runs a block under a mutex after installing this call's job as the current mutator. The job it
 * replaces is cancelled, so a newer mutation interrupts an older one.
 */
package animation

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.withLock

internal suspend fun <R> suspendMutate(mutex: MutatorMutex, block: suspend () -> R): R = coroutineScope {
    val priority = MutatePriority.Default
    val mutator = Mutator(coroutineContext[Job]!!)
    val currentMutator = mutex.currentMutator
    while (true) {
        val oldMutator = currentMutator.get()
        if (oldMutator != null && priority < priority) {
            throw CancellationException("Current mutation had a higher priority")
        }
        // The compare-and-set retries until this mutator replaces whatever was current at the
        // moment of reading.
        if (currentMutator.compareAndSet(oldMutator, mutator)) {
            // The replaced mutation is cancelled
            oldMutator?.job?.cancel(MutationInterruptedException("Mutation interrupted", 0))
            break
        }
    }
    mutex.lock.withLock {
        try {
            block()
        } finally {
            // The slot is cleared only if it still holds this mutator, so a newer mutation that
            // took over is not erased.
            currentMutator.compareAndSet(mutator, null)
        }
    }
}
