/*
 * Presents either an AdView (mode 0) or an InMobiBanner (mode 1) as a banner provider. The
 * constructor overload fixes the mode, which then picks the cast in createView and destroy. The
 * AdView is returned unchanged, while the InMobiBanner is first detached from a FrameLayout
 * parent. An AdView is destroyed on the UI thread after the base cleanup.
 */
package com.velvovik.adapters.google

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.velvovik.mediation.api.AdListener2
import com.velvovik.mediation.core.BannerAdRequest
import com.velvovik.mediation.core.BannerViewProvider
import com.velvovik.mediation.core.MediationAdapter
import com.velvovik.sdk.base.CasSdkBase
import com.google.android.gms.ads.AdView
import com.inmobi.ads.InMobiBanner

class GoogleBannerView : MediationAdapter, BannerViewProvider {

    @JvmField
    val mode: Int
    @JvmField
    val container: ViewGroup

    constructor(view: AdView) {
        this.mode = 0
        this.container = view
    }

    constructor(view: InMobiBanner) {
        this.mode = 1
        this.container = view
    }

    override fun createView(request: BannerAdRequest, listener: AdListener2): View {
        return when (mode) {
            0 -> container as AdView

            else -> {
                val bannerView = container as InMobiBanner
                val parent = bannerView.parent as? FrameLayout
                // A view that still has a parent cannot be added to another ViewGroup; only
                // FrameLayout parents are detached here.
                parent?.removeView(bannerView)
                bannerView
            }
        }
    }

    override fun destroy() {
        if (mode == 0) {
            super.destroy()
            val view = container as AdView
            // The view is captured in a local so the posted task does not depend on this object's
            // later state.
            CasSdkBase.runOnUiThread {
                view.destroy()
            }
        } else super.destroy()
    }
}
