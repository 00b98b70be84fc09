/*
 * Turns a source URL into a StreamResult by loading the built URL in a hidden WebView and waiting
 * for either an intercepted request that matches a sniff pattern or the result of an evaluated
 * script. extract suspends on a cancellable continuation. A timeout runnable, the WebView client
 * callbacks, setup errors and cancellation all race to call finish. The shared hasResumed flag
 * lets only the first of them resume the caller. finish then posts cleanup to the main thread,
 * which detaches and destroys the WebView and clears the fields, so the fields describe one
 * extraction at a time.
 */
package io.melbenex.clarity

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.MotionEvent
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import java.io.ByteArrayInputStream
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Hidden-WebView extractor. Loads a page in an invisible WebView, blocks
 * ad/tracker requests, runs JS to start the player, optionally simulates a
 * tap, and resolves with the first stream URL found (a request matching the
 * sniff pattern, or the result of the configured script). Resolves with null
 * on timeout, setup error or cancellation.
 *
 * The WebView is attached to the Activity's content view only when the
 * context is an Activity.
 */
class WebViewExtractor(private val context: Context) {

    /**
     * Created on the main thread inside extract and set back to null by cleanup. The tap loop
     * stops once webView is null.
     */
    private var webView: WebView? = null
    private var container: FrameLayout? = null
    /**
     * Reset at the start of each extract. compareAndSet in finish makes resumption happen once,
     * and the EvalJs branch and the tap loop read it to stop working after a result.
     */
    private val hasResumed = AtomicBoolean(false)
    /**
     * WebView creation, the timeout, tap polling and cleanup all go through the main looper,
     * because a WebView must be created and used on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Kept as a field so finish can remove the pending timeout once a result arrives first.
     */
    private var timeoutRunnable: Runnable? = null

    /**
     * Matched as case-insensitive substrings of the whole request URL, so a listed host appearing
     * anywhere in the URL, even in a query string, gets the request blocked.
     */
    private val adHosts = listOf(
        "2mdn.net", "googlesyndication.com", "doubleclick.net",
        "g.doubleclick.net", "googletagmanager.com"
    )

    /**
     * Returns null on timeout, setup error or cancellation. config.timeoutMs bounds the whole
     * wait, including WebView setup.
     */
    suspend fun extract(config: SiteConfig, sourceUrl: String): StreamResult? =
        suspendCancellableCoroutine { cont ->
            hasResumed.set(false)
            val url = config.buildUrl(sourceUrl)

            timeoutRunnable = Runnable {
                Log.w("WebViewExtractor", "[${config.name}] extraction timed out")
                finish(cont, null)
            }
            // The timeout is scheduled before setup is posted, so a hang during setup is also
            // bounded.
            mainHandler.postDelayed(timeoutRunnable!!, config.timeoutMs)

            mainHandler.post {
                try {
                    // Invisible container (alpha 0) that hosts the WebView.
                    val frame = FrameLayout(context).apply {
                        layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        // Alpha 0 hides the container but leaves it laid out, so the WebView gets
                        // a real width and height for simulateTap to use.
                        alpha = 0f
                    }
                    container = frame

                    webView = WebView(context).apply {
                        layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        settings.apply {
                            javaScriptEnabled = true
                            domStorageEnabled = true
                            databaseEnabled = true
                            // Lets the injected play() calls start media without a real user
                            // gesture.
                            mediaPlaybackRequiresUserGesture = false
                            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                            userAgentString =
                                "Mozilla/5.0 (Linux; Android 14) AppleWebKit/537.36 " +
                                    "(KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36"
                        }
                        // CookieManager is a process-wide singleton, so this affects every WebView
                        // in the app, not just this one.
                        CookieManager.getInstance().setAcceptCookie(true)

                        webViewClient = object : WebViewClient() {
                            override fun onPageFinished(view: WebView?, finishedUrl: String?) {
                                super.onPageFinished(view, finishedUrl)
                                // EvalJs mode: run the configured script and use its result as the stream URL.
                                val mode = config.mode
                                if (mode is CaptureMode.EvalJs && !hasResumed.get()) {
                                    view?.evaluateJavascript(mode.script) { raw ->
                                        val url = raw
                                            ?.trim()
                                            ?.trim('"')
                                            ?.replace("\\/", "/")
                                            ?.takeIf { it.isNotBlank() && it != "null" && it != "undefined" }
                                        if (url != null) {
                                            finish(cont, StreamResult(url, config.playbackHeaders))
                                        }
                                    }
                                }
                                // Every 400 ms (about 30 times) mute and start the media player and any
                                // <video> found, including those inside shadow roots, and click a play
                                // button if one is present.
                                view?.evaluateJavascript(
                                    """
                                    (function(){
                                      // Collect <video> elements, descending into shadow DOM
                                      // (the embed uses the vidstack web-component player).
                                      function vids(root){
                                        var out=[];
                                        try{ out=Array.prototype.slice.call(root.querySelectorAll('video')); }catch(e){}
                                        try{
                                          var all=root.querySelectorAll('*');
                                          for(var i=0;i<all.length;i++){ if(all[i].shadowRoot){ out=out.concat(vids(all[i].shadowRoot)); } }
                                        }catch(e){}
                                        return out;
                                      }
                                      var n=0;
                                      var iv=setInterval(function(){
                                        n++;
                                        try{
                                          var mp=document.querySelector('media-player');
                                          if(mp){
                                            try{mp.muted=true;}catch(e){}
                                            try{mp.setAttribute('autoplay','');}catch(e){}
                                            try{mp.startLoading&&mp.startLoading();}catch(e){}
                                            try{var r=mp.play&&mp.play(); if(r&&r.catch)r.catch(function(){});}catch(e){}
                                          }
                                          var vs=vids(document);
                                          for(var i=0;i<vs.length;i++){
                                            try{ vs[i].muted=true; var p=vs[i].play&&vs[i].play(); if(p&&p.catch)p.catch(function(){}); }catch(e){}
                                          }
                                          var b=document.querySelector('.vjs-big-play-button,[class*="play-button"],[part*="play"],button[aria-label*="lay"]');
                                          if(b) try{b.click();}catch(e){}
                                        }catch(e){}
                                        if(n>30) clearInterval(iv);
                                      },400);
                                    })();
                                    """.trimIndent(), null
                                )
                                // The tap loop starts at attempt 0 after every page finish when
                                // clickToPlay is set.
                                if (config.clickToPlay) schedulePlayerTap(0)
                            }

                            // WebView calls this off the main thread, which is why finish uses an
                            // atomic flag and posts cleanup rather than running it inline.
                            override fun shouldInterceptRequest(
                                view: WebView?, request: WebResourceRequest
                            ): WebResourceResponse? {
                                val requestUrl = request.url.toString()
                                Log.d("WebViewExtractor", "[${config.name}] req: $requestUrl")

                                // Returning an empty body stands in for the response, so the ad
                                // request never reaches the network.
                                if (adHosts.any { requestUrl.contains(it, ignoreCase = true) }) {
                                    return WebResourceResponse(
                                        "text/plain", "utf-8", ByteArrayInputStream(ByteArray(0))
                                    )
                                }

                                val mode = config.mode
                                // The matching request is still loaded normally by the super call
                                // below. Later matches call finish again, but that does nothing
                                // once hasResumed is set.
                                if (mode is CaptureMode.Sniff && mode.pattern.containsMatchIn(requestUrl)) {
                                    Log.d("WebViewExtractor", "[${config.name}] captured: $requestUrl")
                                    finish(cont, StreamResult(requestUrl, config.playbackHeaders))
                                }

                                return super.shouldInterceptRequest(view, request)
                            }

                            // Returning true cancels the navigation, and returning false lets the
                            // WebView load it.
                            override fun shouldOverrideUrlLoading(
                                view: WebView?, request: WebResourceRequest
                            ): Boolean {
                                val navUrl = request.url.toString()
                                // A URL without a host becomes an empty string, so the embed-host
                                // check fails and the navigation falls through to the blocking
                                // path.
                                val navHost = request.url.host ?: ""
                                // Allow the embed page itself and about:blank (our cleanup load).
                                if (!request.isForMainFrame || navUrl == "about:blank" || navHost.contains("embed4me", ignoreCase = true)) {
                                    // Navigations that are not in the main frame, such as those
                                    // inside iframes, are never blocked.
                                    return false
                                }
                                // Block any other main-frame navigation so the player page is not replaced.
                                Log.d("WebViewExtractor", "[${config.name}] blocked navigation: $navUrl")
                                return true
                            }
                        }
                    }

                    // The URL is loaded before the WebView is attached to any view hierarchy.
                    webView?.loadUrl(HostSettings.url(url))
                    container?.addView(webView)

                    val activity = context as? Activity
                    // When the context is not an Activity, the container is never attached. The
                    // WebView then stays at zero size, so simulateTap returns without tapping.
                    activity?.findViewById<ViewGroup>(android.R.id.content)?.addView(container)
                } catch (e: Exception) {
                    Log.e("WebViewExtractor", "[${config.name}] setup error: ${e.message}", e)
                    // A setup failure resolves the caller with null at once instead of waiting for
                    // the timeout.
                    finish(cont, null)
                }
            }

            // On cancellation, finish still removes the timeout and posts cleanup, but
            // cont.isActive is false, so no resume happens.
            cont.invokeOnCancellation { finish(cont, null) }
        }

    /**
     * Only the first caller gets past compareAndSet. Cleanup is posted rather than run inline
     * because callers may be on a WebView background thread, so the caller is resumed before
     * cleanup actually runs.
     */
    private fun finish(cont: CancellableContinuation<StreamResult?>, result: StreamResult?) {
        if (hasResumed.compareAndSet(false, true)) {
            mainHandler.post {
                timeoutRunnable?.let { mainHandler.removeCallbacks(it) }
                cleanup()
            }
            // Skips resuming a continuation that has already been cancelled.
            if (cont.isActive) cont.resume(result)
        }
    }

    /**
     * Start the player: poll until a media-player or `<video>` element exists,
     * then tap the centre of the WebView every 600 ms (polling every 250 ms
     * while it is missing), for at most 60 attempts or until a result arrives.
     */
    private fun schedulePlayerTap(attempt: Int) {
        // The cap allows attempts 0 to 60, so at most 61 checks. If the element is present every
        // time, that is 61 taps 600 ms apart, about 36 s in total.
        if (hasResumed.get() || attempt > 60) return
        // Stops the loop once cleanup has cleared the WebView.
        val view = webView ?: return
        view.evaluateJavascript(
            "(function(){return (document.querySelector('media-player')||document.querySelector('video'))?1:0;})();"
        ) { result ->
            if (hasResumed.get()) return@evaluateJavascript
            // The script returns the number 1 or 0, which the callback sees as "1" or "0".
            // Trimming quotes also accepts a string-encoded form.
            val exists = result?.trim('"') == "1"
            if (exists) {
                // The WebView is re-read here because this callback runs later, and cleanup may
                // have cleared the field in between.
                webView?.let { simulateTap(it) }
                mainHandler.postDelayed({ schedulePlayerTap(attempt + 1) }, 600)
            } else {
                mainHandler.postDelayed({ schedulePlayerTap(attempt + 1) }, 250)
            }
        }
    }

    private fun simulateTap(view: WebView) {
        try {
            // The tap goes to the centre of the view. For example, a 1080×2000 view is tapped at
            // (540, 1000).
            val cx = (view.width / 2).toFloat()
            val cy = (view.height / 2).toFloat()
            // A view that has not been laid out or was never attached has zero width or height, so
            // no tap is sent.
            if (cx <= 0f || cy <= 0f) return
            // Both events share the same downTime t, and the up event is stamped 60 ms later, so
            // together they form a single short tap gesture.
            val t = SystemClock.uptimeMillis()
            MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, cy, 0).also {
                // Each event is recycled right after dispatch to return it to the MotionEvent
                // pool.
                view.dispatchTouchEvent(it); it.recycle()
            }
            MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, cx, cy, 0).also {
                view.dispatchTouchEvent(it); it.recycle()
            }
            Log.d("WebViewExtractor", "Simulated tap at ($cx,$cy)")
        } catch (e: Exception) {
            Log.w("WebViewExtractor", "tap error: ${e.message}")
        }
    }

    /**
     * The container is detached from its parent before the WebView is stopped, blanked and
     * destroyed, and any failure is only logged.
     */
    private fun cleanup() {
        try {
            (container?.parent as? ViewGroup)?.removeView(container)
            webView?.apply {
                stopLoading()
                loadUrl("about:blank")
                removeAllViews()
                destroy()
            }
        } catch (e: Exception) {
            Log.w("WebViewExtractor", "cleanup error: ${e.message}")
        }
        // The fields are cleared even when teardown throws, so the tap loop and any later cleanup
        // find nothing left to act on.
        webView = null
        container = null
    }
}
