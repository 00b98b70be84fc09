/*
 * Builds a flat JSON bid request for a native ad from device, app, locale, network, geo, consent
 * and location data, then turns the HTTP bid reply into a priced ad delivery or an error on the ad
 * request. applySignalData copies the request start time before the parent stores the signal data,
 * and buildRequestBody reads both, so it needs applySignalData to have run first.
 * handleBidResponse passes replies with a status other than 200 to NetworkBid. Otherwise it parses
 * a JSON object whose integer "code" selects the outcome, which ends in deliverAd, onBidFailed or
 * onError.
 */
package com.velvovik.internal.bidding.source

import android.location.Location
import android.os.Build
import com.velvovik.internal.JsonWriter
import com.velvovik.internal.bidding.NetworkBid
import com.velvovik.internal.content.AdException
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.http.BidHttpClient
import com.velvovik.internal.mediation.MediationContext
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.bidding.BidResponse
import config.AppConfig
import errors.AdError2
import logging.AdLog
import okhttp3.Response
import org.json.JSONObject
import org.json.JSONTokener
import app.util.Utils2
import java.util.Locale
import java.util.TimeZone

internal class BidRequestSource(
    context: MediationContext,
    request: NativeAdRequest,
    endpoint: String
) : NetworkBid(context, request, endpoint) {

    /**
     * Copy of adRequest.startTime made by applySignalData and sent as "timestamp"; it stays 0 if
     * the body is built before any signal data is applied.
     */
    private var requestTimestamp: Long = 0L

    override fun applySignalData(signalData: String) {
        // Captured here so the body carries the start time of the request that received this
        // signal data.
        requestTimestamp = adRequest.startTime
        super.applySignalData(signalData)
    }

    override fun buildRequestBody(): String {
        val json = JsonWriter()

        json.open(3, "{")

        val context = ServiceLocator.contextService.getContext().applicationContext
        val metrics = context.resources.displayMetrics
        val app = ServiceLocator.environment

        val did = app.deviceId ?: ""
        val r = adRequest
        // unitId must be a decimal integer string such as "1234" (sent as 1234). A non-numeric id
        // makes toInt throw NumberFormatException, which aborts building the body.
        val adxId = r.unitId.toInt()

        json.name("adx_id")
        json.stringValue("cas.ai")

        json.name("placement_id")
        json.intValue(adxId)

        val floor = calculateFloor()
        json.name("bid_floor")
        json.doubleValue(floor)

        // sdk_token is written only when signal data has been applied. A null signalData leaves
        // the key out.
        signalData?.let { token ->
            json.name("sdk_token")
            json.stringValue(token)
        }

        val timestamp = requestTimestamp
        json.name("timestamp")
        json.longValue(timestamp)

        json.name("device_id")
        json.stringValue(did)

        // Fallback order is app set id, then user id, then ServiceLocator.fallbackUserId. The key
        // is dropped only when all three are null.
        val uid = app.appSetId ?: app.userId ?: ServiceLocator.fallbackUserId
        if (uid != null) {
            json.name("uid")
            json.stringValue(uid)
        }

        val type = app.deviceType
        json.name("device_type")
        json.intValue(type)

        val lang = Locale.getDefault().language
        if (lang != null) {
            json.name("language")
            json.stringValue(lang)
        }

        val bundle = context.packageName
        if (bundle != null) {
            json.name("bundle")
            json.stringValue(bundle)
        }

        val make = Build.MANUFACTURER
        if (make != null) {
            json.name("make")
            json.stringValue(make)
        }

        val model = Build.MODEL
        if (model != null) {
            json.name("model")
            json.stringValue(model)
        }

        val os = Build.VERSION.RELEASE
        if (os != null) {
            json.name("osv")
            json.stringValue(os)
        }

        json.name("width")
        json.intValue(metrics.widthPixels)

        json.name("height")
        json.intValue(metrics.heightPixels)

        val connection = ServiceLocator.network
        json.name("contype")
        json.intValue(connection.connectionType())

        // A carrier value of exactly "--" is sent as an empty string. Any other value passes
        // through unchanged.
        val carrier = if (app.carrier == "--") "" else app.carrier
        json.name("carrier")
        json.stringValue(carrier)

        // app.ip wins over fallbackIp, and "ip" is left out only when both are null.
        val ip = app.ip ?: app.fallbackIp
        if (ip != null) {
            json.name("ip")
            json.stringValue(ip)
        }

        val geo = ServiceLocator.geo
        if (geo.country != null) {
            json.name("country")
            json.stringValue(geo.country)
        }
        if (geo.city != null) {
            json.name("city")
            json.stringValue(geo.city)
        }

        if (app.userAgent != null) {
            json.name("ua")
            json.stringValue(app.userAgent)
        }

        json.name("os")
        json.stringValue("android")

        (AppConfig.location.value as Location?)?.let { location ->
            json.name("lat")
            // lat and lon are written together only when AppConfig.location holds a Location. A
            // null value skips both keys.
            json.doubleValue(location.latitude)
            json.name("lon")
            json.doubleValue(location.longitude)
        }

        // The consent object is built in its own writer and embedded under "iabtcf" as a string
        // value, not as a nested object. gdprApplies is always present as 1 or 0. Zero-valued cmp
        // fields and a null tcString are omitted.
        val consent = JsonWriter().apply {
            open(3, "{")
            name("gdprApplies")
            intValue(if (ServiceLocator.regulations.isGdprApplied()) 1 else 0)

            ServiceLocator.consentData.let { gpp ->
                if (gpp.cmpSdkId != 0) {
                    name("cmpSdkID")
                    intValue(gpp.cmpSdkId)
                }

                if (gpp.cmpSdkVersion != 0) {
                    name("cmpSdkVersion")
                    intValue(gpp.cmpSdkVersion)
                }

                if (gpp.policyVersion != 0) {
                    name("policyVersion")
                    intValue(gpp.policyVersion)
                }

                if (gpp.tcString != null) {
                    name("tcString")
                    stringValue(gpp.tcString)
                }
            }
            close(3, 5, "}")
        }
        json.name("iabtcf")
        json.stringValue(consent.buffer.toString())

        // Repeats the device_id value, including the empty string used when deviceId is null.
        json.name("did")
        json.stringValue(did)

        Build.BRAND?.let { brand ->
            json.name("brand")
            json.stringValue(brand)
        }
        Build.DISPLAY?.let { build ->
            json.name("build")
            json.stringValue(build)
        }

        json.name("appv")
        json.stringValue(app.appVersion)

        json.name("fit")
        json.longValue(ServiceLocator.firstInstallTime)

        val timeZone = TimeZone.getDefault().id
        if (timeZone != null) {
            json.name("tz")
            json.stringValue(timeZone)
        }

        // Manufacturer with its first letter in title case, followed by the model
        val hwv = "${make.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString() }} $model"
        if (hwv != null) {
            // For make "samsung" and model "X1", the value is "Samsung X1". A first letter that is
            // already uppercase, or not a letter, is kept as it is.
            json.name("hwv")
            json.stringValue(hwv)
        }

        // sdkv is written only when the request has an adapter and that adapter reports a non-null
        // version.
        val sdk = r.adapter?.getSDKVersion()
        if (sdk != null) {
            json.name("sdkv")
            json.stringValue(sdk)
        }

        app.appSetId?.let { appsid ->
            json.name("appsid")
            json.stringValue(appsid)
        }

        // Closes the top-level object, so the buffer holds the complete body.
        json.close(3, 5, "}")
        return json.buffer.toString()
    }

    override fun handleBidResponse(response: Response) {
        val r = adRequest

        // Any status other than 200 goes to NetworkBid's handling without this class reading the
        // body.
        if (response.code != 200) {
            super.handleBidResponse(response)
            return
        }
        try {
            val body = BidHttpClient.readBody(response)
            // A null or empty body is logged and reported as NO_FILL, with no parsing attempted.
            if (body.isNullOrEmpty()) {
                AdLog.log(this, "Bid Response with empty json body", 2)
                r.onError(AdError2.NO_FILL)
                return
            }
            Utils2.logDebug(this, "Response", body)

            // The cast throws ClassCastException when the top-level value is not an object.
            // getJSONObject below throws when "bid_result" is missing. Both are caught at the end
            // and reported as an AdException.
            val json = JSONTokener(body).nextValue() as JSONObject
            // optInt yields 0 when "code" is missing or not numeric, so such replies fall to the
            // else branch with error code 0.
            when (json.optInt("code")) {
                1 -> {
                    val data = json.getJSONObject("bid_result")
                    val price = data.optDouble("ecpm", 0.0)
                    val id = data.optString("request_id")

                    // bidResponse is stored from bid_result before the checks below, so it is set
                    // even when the bid is then failed.
                    bidResponse = BidResponse(data, "", "", "", price, id)

                    // A missing ecpm defaults to 0.0 and fails here, as does 0.0005. A price of
                    // 0.001 passes on to the request_id check.
                    if (price < 0.001) {
                        onBidFailed(9)
                    } else if (id.isEmpty()) {
                        onBidFailed(7)
                    } else {
                        // On success the ad request takes the eCPM as costPerMille and the
                        // request_id string as adMarkup.
                        r.costPerMille = price
                        r.adMarkup = id
                        // The bid expires 300000 ms, five minutes, after the reply is handled.
                        expiresAt = System.currentTimeMillis() + 300000L
                        r.deliverAd(this, null)
                        return
                    }
                }
                // Codes 1001 through 1005 all yield AdError2 with code 10, carrying the reply's
                // "msg" as text, or null when msg is absent.
                1001 -> {
                    r.onError(AdError2(10, json.opt("msg")?.toString()))
                }
                1002 -> {
                    r.onError(AdError2(10, json.opt("msg")?.toString()))
                }
                1003 -> {
                    r.onError(AdError2(10, json.opt("msg")?.toString()))
                }
                1004 -> {
                    r.onError(AdError2(10, json.opt("msg")?.toString()))
                }
                1005 -> {
                    r.onError(AdError2(10, json.opt("msg")?.toString()))
                }
                1006 -> {
                    // 1006 is reported as NO_FILL, and any msg is ignored.
                    r.onError(AdError2.NO_FILL)
                }
                else -> {
                    r.onError(AdError2(0, json.opt("msg")?.toString()))
                }
            }
        } catch (t: Throwable) {
            // Any Throwable inside the try is wrapped and reported here, including one thrown by
            // deliverAd or onBidFailed.
            r.onError(AdException("Parse bid response failed", t))
        }
    }

}
