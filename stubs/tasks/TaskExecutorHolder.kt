// Stands in for a renamed task-executor holder that exists nowhere in the project: the
// getInstance().delegate.executor chain that app.dispatch5.DirectExecutor uses for its other kinds.
// The executor is one background thread.
package tasks

import java.util.concurrent.Executor
import java.util.concurrent.Executors

class TaskExecutorHolder private constructor() {
    class Delegate { @JvmField val executor: Executor = Executors.newSingleThreadExecutor() }

    @JvmField val delegate = Delegate()

    companion object {
        private val holder by lazy { TaskExecutorHolder() }
        @JvmStatic fun getInstance(): TaskExecutorHolder = holder
    }
}
