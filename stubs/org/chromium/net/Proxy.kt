// Stands in for Cronet's org.chromium.net.Proxy (not served): its obfuscated executor entry
// a(runnable), as app.dispatch5.DirectExecutor calls it; it runs the task.
package org.chromium.net

object Proxy {
    @JvmStatic fun a(runnable: Runnable) = runnable.run()
}
