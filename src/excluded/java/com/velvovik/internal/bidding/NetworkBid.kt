/*
 * Runs one bid through an HTTP exchange. requestBid clears earlier state and copies the main
 * request, then either reuses cached signal data or has the request collect signals, and
 * applySignalData posts the task that sends the bid. handleBidResponse maps status codes and
 * no-bid reasons to errors, checks price, markup and currency, sets a five-minute deadline and
 * delivers the ad. notifyWin or notifyLoss then fires the bid's tracking URLs, hands markup and
 * tracking values to the winning request, and calls reset, which clears markup and price on the
 * shared request.
 */
package com.velvovik.internal.bidding

import android.util.Log
import com.velvovik.adapters.exchange.rendering.mraid.methods.MraidActionTask
import com.velvovik.internal.JsonWriter
import com.velvovik.internal.content.AdException
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.bidding.source.DisplayIoBidding
import com.velvovik.internal.http.BidHttpClient
import com.velvovik.internal.http.HttpTask
import com.velvovik.internal.main.MainSettings
import com.velvovik.internal.mediation.MediationContext
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.LogCallback
import com.velvovik.mediation.bidding.BidResponse
import com.velvovik.mediation.core.AdContent
import com.velvovik.mediation.core.AdRequest2
import com.velvovik.sdk.base.CasSdkBase
import java.io.IOException
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import javax.net.ssl.SSLException
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.http2.ConnectionShutdownException
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener
import logging.AdLog
import mapping.AdErrorMapper
import errors.AdError2
import parsing.logLongDebugMessage
import parsing.parseSeatBid

internal abstract class NetworkBid(data: MediationContext, request: NativeAdRequest, @JvmField val endpoint: String) : BidAdBase(data, request) {

    @JvmField
    var signalData = ""

    @JvmField
    var auctionId = ""

    @JvmField
    var bidResponse: BidResponse? = null

    /**
     * True for every instance that is not a DisplayIoBidding, unless a subclass overrides it.
     */
    open val isBidSource: Boolean
        get() = this !is DisplayIoBidding

    @Throws(JSONException::class)
    abstract fun buildRequestBody(): String?

    final override fun requestBid(mainRequest: NativeAdRequest, auctionId: String, costPerMille: Double) {
        // Earlier task and bid are cleared, and status is changed before the endpoint check, so an
        // empty endpoint still leaves status at 10.
        loadTask = null
        bidResponse = null
        status = 10

        val request = request
        if (endpoint.isEmpty()) {
            onLoadFailed(request, AdError2(10, "Endpoint not set"))
            return
        }
        request.costPerMille = costPerMille
        this.auctionId = auctionId
        request.copyFrom(mainRequest)

        if (isBidTrackEnabled) {
            MainSettings.createDispatch(
                17,
                request.context
            ).also { dispatch ->
                dispatch?.logNativeRequest(request)
                dispatch?.run()
            }
        }

        // Cached signals are reused only when a previous signal string is non-empty and
        // cache_signals is 1. Otherwise the cache is cleared and the request collects fresh
        // signals, with this object registered as its bid callback.
        if (signalData.isNotEmpty() && data.settings.get().getInt(0, "cache_signals") == 1) {
            AdLog.log(this, "Apply signal data from cache", 2)
            applySignalData(signalData)
            return
        }
        signalData = ""

        request.setBidCallback(this)
        request.continueLoad()
    }

    fun onSignalFailed(error: AdError2) {
        // Only an error with code 0 can become an empty-signal bid. For kinds 15 and 25,
        // empty_signals is read with 1 instead of 0 as the first argument.
        if (error.code == 0) {
            val settings = data.settings.get()
            val kind = settings.kind
            if (settings.getInt(if (kind != 15 && kind != 25) 0 else 1, "empty_signals") == 1) {
                AdLog.log(this, "Apply empty signal data", 2)
                applySignalData("")
                return
            }
        }
        onLoadFailed(request, error)
    }

    open fun applySignalData(signalData: String) {
        // Stores the signals, points the request's callback back at this bid and stamps the start
        // time, then posts an MraidActionTask with code 12 for this bid.
        this.signalData = signalData
        request.apply {
            setCallback(this@NetworkBid)
            timestamp = System.currentTimeMillis()
        }
        CasSdkBase.post(MraidActionTask(this, 12))
    }

    val isBidTrackEnabled: Boolean
        get() = request.adapter?.config?.getInt(0, "bid_track").let { it != null && it > 0 }

    val calculateFloor: Double
        get() = request.run {
            val adapter = adapter
            val rawFloor = adapter?.config?.getInt(-1, "bid_floor") ?: -1
            return@run if (adapter == null || rawFloor < 0) {
                val cpm = costPerMille
                if (cpm > 0.01) {
                    // Round down to whole cents
                    Math.floor(cpm * 100.0) / 100
                } else {
                    // Add minimal bid floor from cpm 0.01
                    if (ServiceLocator.isTestMode) 0.0 else 0.01
                }
            } else {
                // Used own bid floor from adapter settings
                rawFloor / 100.0
            }
        }

    /**
     * Overrides may pull markup from the raw body passed as extra. By default that body is
     * ignored, and empty markup becomes null, so the caller fails with reason 7.
     */
    open fun getMarkup(response: BidResponse, extra: String): String? {
        return getBidMarkup(response)
    }

    open fun getBidMarkup(response: BidResponse): String? {
        return response.markup.ifEmpty { null }
    }

    /**
     * The same headers go on the bid request and on the loss, win and billing URLs. The device
     * user agent and country code are added only when known.
     */
    open fun buildRequest(url: String): Request.Builder {

        return Request.Builder().url(url)
            .header("User-Agent", "CAS/4.5 (+https://cas.ai/mediation)")
            .apply {
                val deviceUA = ServiceLocator.deviceInfo.userAgent
                if (deviceUA != null) {
                    addHeader("X-Device-User-Agent", deviceUA)
                }

                val countryCode = ServiceLocator.geoInfo.countryCode
                if (countryCode != null) {
                    addHeader("X-Country-Code", countryCode)
                }
            }
    }

    fun onNetworkError(e: Throwable) {
        if (ServiceLocator.isDebugEnabled && e is IOException) {
            AdLog.log(this, "(D) Network error ${Log.getStackTraceString(e)}", 3)
        }
        // Order matters: SSLException is an IOException, so it must be matched before the generic
        // IOException case. Non-I/O throwables, including JSON parse and cast errors from
        // handleBidResponse, become an AdException that wraps the cause.
        val error = when (e) {
            is UnknownHostException, is ConnectException, is ConnectionShutdownException,
            is InterruptedIOException, is TimeoutException -> AdError2.HostFailed
            is SSLException, is NoRouteToHostException -> AdError2(0,
                e.javaClass.simpleName)
            is IOException -> AdError2(0, e.toString())
            else -> AdException("Fetch bid failed", e)
        }
        request.onError(error)
    }

    open fun handleBidResponse(response: Response) {
        val body: String?
        val statusCode: Int
        // Body and status are read in their own try, so a read failure goes to onNetworkError
        // before any status handling.
        try {
            body = BidHttpClient.readBody(response)
            statusCode = response.code()
        } catch (e: Throwable) {
            onNetworkError(e)
            return
        }
        val request = request
        try {
            if (statusCode == 204) {
                request.onError(AdError2.NoBid)
                return
            }

            if (statusCode != 200) {
                // Example: a 404 gives code 10, and a 503 gives code 0 with "Invalid Bid request
                // 503" followed by the body.
                val clientError = statusCode in 400..499
                request.onError(
                    AdError2(
                        if (clientError) 10 else 0,
                        "Invalid Bid request $statusCode $body"
                    )
                )
                return
            }
            if (body.isNullOrEmpty()) {
                AdLog.log(this, "Bid Response with empty json body", 2)
                request.onError(AdError2.NoBid)
                return
            }

            logLongDebugMessage(this, "Response", body)
            // A top-level JSON array fails this cast; the outer catch then reports it through
            // onNetworkError.
            val parsed = JSONTokener(body).nextValue() as JSONObject
            val bidSeat = parseSeatBid(auctionId, parsed) ?: run {
                // A missing nbr field makes optInt return 0, which falls through to "No bid".
                val reason = when (parsed.optInt("nbr")) {
                    1 -> "Technical Error"
                    2 -> "Invalid Request"
                    3 -> "Known Web Spider"
                    4 -> "Suspected Non-Human Traffic"
                    5 -> "Cloud, Data center, or Proxy IP"
                    6 -> "Unsupported Device"
                    7 -> "Blocked Publisher or Site"
                    8 -> "Unmatched User"
                    9 -> "Daily Reader Cap Met"
                    10 -> "Daily Domain Cap Met"
                    else -> "No bid"
                }
                request.onError(AdError2(0, reason))
                return
            }
            val currency = bidSeat.currency
            // The bid is stored before validation, so a failBid below reaches notifyLoss with a
            // response whose loss URL can be fired.
            bidResponse = bidSeat
            request.costPerMille = bidSeat.price
            // Prices below 0.001 count as missing.
            if (bidSeat.price < 0.001) {
                if (!ServiceLocator.isTestMode) {
                    failBid(9)
                    return
                }
                // Test mode accepts a missing price with a fixed value
                request.costPerMille = 1.0
            }
            val markup = getMarkup(bidSeat, body)
            request.adMarkup = markup
            if (markup.isNullOrEmpty()) {
                failBid(7)
                return
            }

            // An empty currency is accepted; any other value except USD fails with reason 10.
            if (currency.isNotEmpty() && currency != "USD") {
                failBid(10)
                return
            }

            // 5 * 60000 = 300000 ms, so the bid stays usable for five minutes.
            expireTime = System.currentTimeMillis() + 5 * 60000
            request.deliverAd(this, null)
        } catch (e: Throwable) {
            onNetworkError(e)
        }
    }

    final override fun checkValid(): Boolean {
        // The bid is valid while markup exists, the object is not destroyed, and the deadline is
        // unset or still ahead. Past the deadline, the listener is told (its exceptions are
        // logged, not thrown) and a loss with reason 2 is sent; when a response is stored, that
        // loss resets state, so later calls return false without repeating the notice.
        if (request.adMarkup != null && !isDestroyed) {
            val time = expireTime
            if (time == 0L || time > System.currentTimeMillis()) {
                return true
            }
            try {
                getListener()?.onAdExpired(this)
            } catch (e: Throwable) {
                AdLog.log(this, "Expire " + Log.getStackTraceString(e), 6)
            }
            notifyLoss(0.0, 2, 33)
        }
        return false
    }

    final override fun getRevenuePrecision(): Int {
        return 1
    }

    override fun getCreativeId(): String? {
        // Read from the raw bid JSON; null when the response or its crid field is absent.
        return (bidResponse?.raw?.opt("crid"))?.toString()
    }

    override fun setCreativeId(creativeId: String?) {
        // Creative ID is readonly and cant be reset of write
    }

    override fun notifyLoss(price: Double, reason: Int, lossCode: Int) {
        // Without a stored response nothing happens, and a destroyed object only logs. Otherwise
        // lurl is filled with the winning price in both price slots and the reason as text, then
        // tracking dispatch 20 runs, and reset runs only on this path.
        val bid = bidResponse ?: return
        if (isDestroyed) {
            AdLog.log(this, "Operation Notice Loss not applied", 3)
            return
        }
        if (AdLog.isEnabled(this, 3)) {
            AdLog.log(
                this,
                "Loss notice reason $reason, won ${AdErrorMapper.fromCode(lossCode).label}:" +
                    "\$" + ServiceLocator.priceFormat.format(price),
                3
            )
        }
        val url = bid.getUrl("lurl", price, price, reason.toString())
        if (url != null) {
            HttpTask(buildRequest(url), this as LogCallback).run()
        }
        if (isBidTrackEnabled) {
            MainSettings.createDispatch(
                    20,
                    request.context
            )?.also { dispatch ->
                dispatch.logNativeRequest(request)
                CasSdkBase.execute(dispatch)
            }
        }
        reset()
    }

    override fun notifyWin(
        target: NativeAdRequest,
        winnerPrice: Double,
        winnerState: Int
    ) {
        // The clearing price only rises: a higher winner price replaces it along with its source.
        // If it is still below 0.0001, it falls back to 80% of the own bid, so a bid of 2.0 gives
        // 1.6.
        if (price < winnerPrice) {
            price = winnerPrice
            priceSource = winnerState
        }
        status = 10
        if (price < 0.0001) {
            price = request.costPerMille * 0.8
        }

        if (AdLog.isEnabled(this, 3)) {
            val cpm = "\$" + ServiceLocator.priceFormat.format(request.costPerMille)
            val winPrice = "\$" + ServiceLocator.priceFormat.format(price)
            AdLog.log(
                this, "Won notice $cpm, clearing price $winPrice from " +
                    AdErrorMapper.fromCode(priceSource).label,
                3
            )
        }
        bidResponse?.apply {
            // nurl is fired at once, while burl is only wrapped in an HttpTask and stored on the
            // target under cas_bid_bill. The markup handed over is rebuilt from the own bid and
            // the winner price.
            getUrl("nurl", this.price, this@NetworkBid.price, "")?.let { url ->
                HttpTask(buildRequest(url), this@NetworkBid as LogCallback).run()
            }
            getUrl("burl", this.price, this@NetworkBid.price, "")?.let { url ->
                AdLog.log(this@NetworkBid, "Create billing url: $url", 2)
                target.setTrackingValue(HttpTask(buildRequest(url), this@NetworkBid), "cas_bid_bill")
            }
            target.setTrackingValue(this@NetworkBid.getCreativeId(), "cas_bid_crid")
            request.adMarkup?.let {
                target.adMarkup = buildMarkup(it, request.costPerMille, winnerPrice, "")
            }
        }
        target.setTrackingValue(auctionId, "cas_bid_auction_id")

        if (isBidTrackEnabled) {
            MainSettings.createDispatch(
                19,
                request.context
            )?.also { dispatch ->
                dispatch.logNativeRequest(request)
                CasSdkBase.execute(dispatch)
            }
        }

        target.mediationContext = data

        // load_timeout is in seconds; with 50 as the first argument, 50 gives 50000 ms. The
        // timeout is armed and the target posted after that delay before startLoad runs.
        val timeOut = data.settings.get().getInt(50, "load_timeout") * 1000
        target.armTimeout()
        CasSdkBase.postDelayed(timeOut, target)
        target.startLoad()

        // The markup has already been copied to the target, so the shared request can be cleared
        // here.
        reset()
    }

    final override fun isExpired(): Boolean {
        // Unlike checkValid, a deadline of 0 counts as expired here, and no listener call or loss
        // notice is made.
        return request.adMarkup == null || expireTime == 0L || expireTime < System.currentTimeMillis()
    }

    final override fun setRevenuePrecision(precision: Int) {
        // RevenuePrecision is readonly and cant be reset of write
    }

    final override fun reset() {
        // Bid state lives partly on the shared request, so markup and costPerMille are cleared
        // there too before the base reset runs.
        expireTime = 0
        auctionId = ""
        signalData = ""
        bidResponse = null
        request.apply {
            adMarkup = null
            costPerMille = 0.0
        }
        super.reset()
    }

    final override fun onAdAttached(request: AdRequest2, ad: AdContent) {
        // When tracking is on, dispatch 18 carries the request's elapsed time as latency.
        // adContent is dropped only after the base class has handled the attachment.
        if (isBidTrackEnabled) {
            MainSettings.createDispatch(
                    18,
                    this.request.context
            )?.also { dispatch ->
                dispatch.logNativeRequest(this.request)
                val latency = this.request.elapsedTime()
                (dispatch.payload as JsonWriter).apply {
                    name("latency")
                    value(latency)
                }
                CasSdkBase.execute(dispatch)
            }
        }
        super.onAdAttached(request, ad)
        adContent = null
    }
}
