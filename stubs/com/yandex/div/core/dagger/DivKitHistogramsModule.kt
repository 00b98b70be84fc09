// Stands in for the Yandex DivKit SDK's DivKitHistogramsModule (not served): its obfuscated
// executor entry a(runnable), as app.dispatch5.DirectExecutor calls it; it runs the task.
package com.yandex.div.core.dagger

object DivKitHistogramsModule {
    @JvmStatic fun a(runnable: Runnable) = runnable.run()
}
