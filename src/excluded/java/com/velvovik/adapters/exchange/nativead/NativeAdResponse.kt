/*
 * Parses a native ad JSON payload into loosely typed fields and converts or merges those fields.
 * The JSON constructor reads either the nested "native" object or the payload itself. It collects
 * links, trackers and assets into strings, a 13-slot data array and tracker lists. mergeFrom fills
 * gaps in one parsed response from another, and toNativeAd copies the fields into NativeAdData by
 * casting. The fields are typed Any?, so which types they hold depends on which constructor built
 * the object.
 */
package com.velvovik.adapters.exchange.nativead

import assets.ImageAsset
import mapping.AdErrorMapper
import nativedata.NativeAdData
import nativedata.NativeAsset
import nativedata.NativeFloatAsset
import nativedata.NativeImageAsset
import nativedata.NativeTextAsset
import org.json.JSONObject

class NativeAdResponse {

    var clickUrl: Any? = null
    var fallbackUrl: Any? = null
    var privacyUrl: Any? = null
    var title: Any? = null
    var assetsUrl: Any? = null
    var vastTag: Any? = null
    var dataValues: Any? = null
    var impressionTrackers: Any? = null
    var clickTrackers: Any? = null

    var icon: Any? = null
    var image: Any? = null
    var extraImage: Any? = null

    constructor(obj: JSONObject) {
        // One slot per data asset type 0..12. A data asset whose type falls outside that range is
        // dropped.
        dataValues = Array<String?>(13) { null }
        impressionTrackers = ArrayList<String>()
        clickTrackers = ArrayList<String>()

        val nativeObj = obj.optJSONObject("native") ?: obj
        privacyUrl = nativeObj.opt("privacy")?.toString()
        assetsUrl = nativeObj.opt("assetsurl")?.toString()

        // Sets clickUrl and fallbackUrl and appends click trackers from a top-level "link" before
        // the assets are read.
        nativeObj.parseLink()

        // Impression and Event Trackers
        nativeObj.optJSONArray("imptrackers")?.let {
            for (i in 0 until it.length()) {
                // Null and blank entries are skipped, so they never reach the tracker list.
                val v = if (it.isNull(i)) null else it.getString(i)
                v?.takeIf { value -> !value.isBlank() }?.let {
                    (impressionTrackers as ArrayList<String>).add(it)
                }
            }
        }
        nativeObj.optJSONArray("eventtrackers")?.let {
            for (i in 0 until it.length()) {
                // Event tracker urls also go into impressionTrackers, without the blank check used
                // for imptrackers.
                it.optJSONObject(i)?.opt("url")?.toString()?.let {
                    (impressionTrackers as ArrayList<String>).add(it)
                }
            }
        }

        // Assets, read from last to first
        nativeObj.optJSONArray("assets")?.let {
            // Walking backwards means the earliest asset in the array is applied last and wins.
            // For example, title assets ["A", "B"] leave title = "A".
            for (i in it.length() - 1 downTo 0) {
                val assetObj = it.getJSONObject(i)

                // Once a link has supplied a url, links on the remaining assets are skipped. If no
                // top-level url exists, the last asset in the array that has a link url wins.
                if (clickUrl == null) assetObj.parseLink()

                assetObj.optJSONObject("title")?.opt("text")?.toString()?.let {
                    if (it.isNotBlank()) title = it
                }
                assetObj.optJSONObject("img")?.let {
                    val asset = ImageAsset(it)
                    if ((asset.url as String).isNotBlank()) {
                        // An image of type 1 becomes the icon and any other type becomes the main
                        // image.
                        if (asset.type == 1) icon = asset else image = asset
                    }
                }
                assetObj.optJSONObject("data")?.let {
                    val type = it.optInt("type", -1)
                    it.opt("value")?.toString()?.let { value ->
                        if (type in 0 until 13 && value.isNotBlank()) {
                            (dataValues as Array<String?>)[type] = value
                        }
                    }
                }
                // optString yields "" for a missing key, so the blank check keeps vastTag null
                // when no tag is given.
                assetObj.optJSONObject("video")?.optString("vasttag")?.let {
                    if (it.isNotBlank()) vastTag = it
                }
            }
        }
    }

    constructor() {
        clickUrl = NativeTextAsset()
        fallbackUrl = NativeTextAsset()
        privacyUrl = NativeTextAsset()
        title = NativeTextAsset()
        assetsUrl = NativeFloatAsset(0.0f)
        vastTag = NativeFloatAsset(0.0f)
        dataValues = NativeFloatAsset(0.0f)
        impressionTrackers = NativeFloatAsset(0.0f)
        clickTrackers = NativeImageAsset()
        icon = NativeImageAsset()
        image = NativeImageAsset()
        extraImage = NativeImageAsset()
    }

    // Leaves every field unset.
    constructor(i: Int)

    /**
     * Each field must be null or already hold the type it is cast to, or the cast throws.
     */
    fun toNativeAd(): NativeAdData {
        val nativeAd = NativeAdData(0)
        nativeAd.clickUrl = clickUrl as AdErrorMapper?
        nativeAd.fallbackUrl = fallbackUrl as AdErrorMapper?
        nativeAd.privacyUrl = privacyUrl as AdErrorMapper?
        nativeAd.title = title as AdErrorMapper?
        nativeAd.assetsUrl = assetsUrl as NativeAsset?
        nativeAd.vastTag = vastTag as NativeAsset?
        nativeAd.dataValues = dataValues as NativeAsset?
        nativeAd.impressionTrackers = impressionTrackers as NativeAsset?
        nativeAd.clickTrackers = clickTrackers as NativeImageAsset?
        nativeAd.icon = icon as NativeImageAsset?
        nativeAd.image = image as NativeImageAsset?
        nativeAd.extraImage = extraImage as NativeImageAsset?
        return nativeAd
    }

    fun mergeFrom(other: NativeAdResponse) {
        // Expects both objects to be built by the JSON constructor, since their fields are cast to
        // an array and lists.
        val dataValues = dataValues as Array<String?>

        // Only null fields are filled from other. fallbackUrl, vastTag and extraImage are left as
        // they are.
        if (clickUrl == null) clickUrl = other.clickUrl
        if (privacyUrl == null) privacyUrl = other.privacyUrl
        if (title == null) title = other.title
        if (icon == null) icon = other.icon
        if (image == null) image = other.image
        if (assetsUrl == null) assetsUrl = other.assetsUrl

        for (i in dataValues.indices) {
            if (dataValues[i].isNullOrBlank()) {
                dataValues[i] = (other.dataValues as Array<String?>)[i]
            }
        }

        // Other's trackers come first, then this object's, with the first occurrence kept. For
        // example, other [a, b] plus own [b, c] gives [a, b, c].
        impressionTrackers = (other.impressionTrackers as ArrayList<String>).plus(
            impressionTrackers as ArrayList<String>
        ).distinct().toMutableList()

        clickTrackers = (other.clickTrackers as ArrayList<String>).plus(
            clickTrackers as ArrayList<String>
        ).distinct().toMutableList()
    }

    /**
     * Declared as a member extension, so it writes this response's fields. A link without a url
     * resets clickUrl to null and overwrites fallbackUrl.
     */
    fun JSONObject.parseLink() {
        optJSONObject("link")?.let {
            clickUrl = it.opt("url")?.toString()
            fallbackUrl = it.opt("fallback")?.toString()

            it.optJSONArray("clicktrackers")?.let {
                for (i in 0 until it.length()) {
                    val v = if (it.isNull(i)) null else it.getString(i)
                    v?.takeIf { value -> !value.isBlank() }?.let {
                        (clickTrackers as ArrayList<String>).add(it)
                    }
                }
            }
        }
    }
}
