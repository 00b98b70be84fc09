/*
 * Loads and shows a Unity Ads banner for the mediation layer. load builds a BannerView sized from
 * the request, makes this object its listener and starts the load, keeping the request in
 * loadRequest until onBannerLoaded or onBannerFailedToLoad reports the result to it and clears it.
 * createView returns the view built by load, so it must be called after load and before destroy.
 */
package com.velvovik.adapters.unity

import android.view.View
import com.velvovik.internal.content.AdRequestBase
import com.velvovik.internal.content.banner.BannerAd2
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.mediation.api.AdListener2
import com.velvovik.mediation.core.AdRequest3
import com.velvovik.mediation.core.BannerViewProvider
import com.velvovik.mediation.core.MediationAdapter
import com.velvovik.mediation.core.ScreenLoadable
import com.velvovik.mediation.core.SignalListener
import com.unity3d.ads.UnityAdsLoadOptions
import com.unity3d.services.banners.BannerErrorCode
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize
import aderror.AdError2
import java.util.UUID

class UnityBannerAd : MediationAdapter(), BannerViewProvider, ScreenLoadable, BannerView.IListener {

    var bannerView: BannerView? = null
    var loadRequest: AdRequest3? = null

    override fun createView(request: AdRequest3, listener: AdListener2?): View {
        // Throws NullPointerException if load has not created a view or destroy has cleared it.
        return bannerView!!
    }

    override fun destroy() {
        super.destroy()
        bannerView?.run {
            // The field is cleared before the view is destroyed, so the adapter no longer holds a
            // destroyed view.
            bannerView = null
            destroy()
        }
    }

    override fun load(request: SignalListener) {
        // With no activity, load returns without creating a view or keeping the request.
        val activity = (request as AdRequestBase).activityOrReport ?: return
        request as NativeAdRequest
        loadRequest = request as AdRequest3

        val view = BannerView(
            activity,
            request.unitId,
            // 1 is a leaderboard, 2 is a 300x250 rectangle
            when ((loadRequest as BannerAd2).sizeIndex) {
                1 -> UnityBannerSize.leaderboard
                2 -> UnityBannerSize(300, 250)
                else -> UnityBannerSize.standard
            }
        )
        bannerView = view
        view.apply {
            listener = this@UnityBannerAd
            // A fresh random id serves both as creativeId and as the load's object id, tying this
            // load to its view.
            creativeId = UUID.randomUUID().toString()

            val loadOptions = UnityAdsLoadOptions()
            request.adMarkup?.let {
                loadOptions.setAdMarkup(it)
            }
            loadOptions.setObjectId(creativeId)

            load(loadOptions)
        }
    }

    override fun onBannerLoaded(view: BannerView?) {
        loadRequest?.let {
            (it as BannerAd2).loadAd(this)
        }
        // Clearing the request means a repeated callback reports nothing a second time.
        loadRequest = null
    }

    override fun onBannerFailedToLoad(view: BannerView?, errorInfo: BannerErrorInfo?) {
        loadRequest?.let {
            // NO_FILL maps to AdError2.NO_FILL; any other or missing error info becomes code 0
            // with Unity's message.
            val loadError = if (errorInfo?.errorCode == BannerErrorCode.NO_FILL) {
                AdError2.NO_FILL
            } else {
                AdError2(0, errorInfo?.errorMessage)
            }
            (it as NativeAdRequest).onError(loadError)
        }
        loadRequest = null
    }

    override fun onBannerLeftApplication(view: BannerView?) {}

    override fun onBannerShown(view: BannerView?) {
        listener?.onAdShown(this)
    }

    override fun onBannerClick(view: BannerView?) {
        listener?.onAdClicked(this)
    }
}
