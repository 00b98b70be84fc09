/*
 * Converts a loaded SDK native ad into the mediation layer's AdResult. init copies the text, icon
 * and media flags once. createMediaContentView creates a single MediaView on first use.
 * onRenderedInView binds that view and the clickable views to the SDK ad, impressions are recorded
 * through onViewImpression, and destroy releases the SDK ad after the base cleanup.
 */
package com.velvovik.adapters.dravivan

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import com.velvovik.mediation.api.AdListener2
import com.velvovik.mediation.AdResult
import com.velvovik.sdk.nativead.NativeAssets
import com.velvovik.sdk.nativead.NativeAdView
import com.dravivan.sdk.ad.nativead.NativeAd
import com.dravivan.sdk.ad.nativead.view.MediaView
import com.dravivan.sdk.core.imp.nativead.MediaContentImpl

class DravivanNativeAd(ad: NativeAd) : AdResult() {

    private val nativeAd = ad
    private var mediaView: MediaView? = null

    init {
        var text = nativeAd.headline
        // Empty strings become null, so an empty headline, body or call to action counts as
        // missing.
        setHeadline(text.ifEmpty { null })
        text = nativeAd.body
        setBody(text.ifEmpty { null })
        text = nativeAd.callToAction
        setCallToAction(text.ifEmpty { null })
        var uri: Uri? = null
        var iconUrl = nativeAd.icon.url
        // The icon drawable and uri are set only for a non-empty url; a null or empty url leaves
        // the icon uri null.
        if (iconUrl != null) {
            if (iconUrl.isEmpty()) {
                iconUrl = null
            }
            if (iconUrl != null) {
                setIcon(nativeAd.icon.drawable)
                uri = Uri.parse(iconUrl)
            }
        }
        setIconUri(uri)
        setAdLabel(null)

        val mediaContent = nativeAd.mediaContent
        setHasMediaContent(mediaContent.contentUrl.isNullOrEmpty().not())
        if (hasMediaContent && mediaContent is MediaContentImpl) {
            // Video is flagged only when the content url is non-empty, the content is a
            // MediaContentImpl and its type equals 1; otherwise the flag is left unset.
            setHasVideoContent(mediaContent.type == 1)
        }
    }

    override fun createMediaContentView(context: Context): View {
        // Repeat calls return the same view.
        mediaView?.let { return it }

        val view = MediaView(context)
        mediaView = view
        return view
    }

    override fun destroy() {
        super.destroy()
        nativeAd.destroy()
    }

    override fun onRenderedInView(
        adView: ViewGroup,
        container: ViewGroup,
        assets: NativeAssets,
        listener: AdListener2
    ) {
        val mediaContent = mediaView
        val prepared = nativeAd

        // If no media view has been created yet, only the interaction registration runs, with a
        // null media view.
        mediaContent?.setMediaContent(prepared.mediaContent)
        prepared.registerViewForInteraction(
            adView,
            mediaContent,
            (assets as NativeAdView).clickableViews
        )

        overrideImpressionHandling(adView)
    }

    override fun onViewImpression(view: View) {
        super.onViewImpression(view)
        // The base impression handling runs first, then the SDK ad records a display for the same
        // view.
        nativeAd.recordDisplay(view)
    }
}
