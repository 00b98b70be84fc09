/*
 * Connects Google Mobile Ads callbacks for load failure, click, impression and paid events to the
 * mediation layer. While `request` is set, a load failure goes to that request. After a successful
 * load, `ad` and `wrapper` are filled in, and events go to the loaded ad together with its bridge.
 */
package com.velvovik.adapters.google

import com.velvovik.adapters.google.core.GoogleAdapterListener
import com.velvovik.adapters.google.core.GoogleNativeAdapter
import com.velvovik.adapters.google.wrapper.MediationAdBridge
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.mediation.core.AdRequest2
import com.velvovik.mediation.core.MediationAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener

internal abstract class GoogleAdListener(
    var request: AdRequest2?
) : AdListener(), OnPaidEventListener, GoogleNativeAdapter {

    private var wrapperData: GoogleAdapterListener? = null
    var ad: MediationAdapter? = null
    var wrapper: MediationAdBridge? = null

    override fun setListener(handler: GoogleAdapterListener) {
        wrapperData = handler
    }

    override fun getListener(): GoogleAdapterListener? = wrapperData

    override fun onAdClicked() {
        ad?.let { it.getListener()?.e(it) }
    }

    /**
     * A pending request takes priority. It is cleared before `onError`, so it receives the failure
     * at most once. Only when no request remains does the failure go to the loaded ad's listener.
     */
    override fun onAdFailedToLoad(error: LoadAdError) {
        request?.let {
            request = null
            (it as NativeAdRequest).onError(error.toAdError())
        } ?: ad?.let {
            it.getListener()?.f(it, error.toAdError())
        }
    }

    override fun onAdImpression() {
        ad?.let {
            // Nothing happens until a load has set `ad`. The bridge is passed along, and it may be
            // null.
            it.applyImpression(wrapper)
        }
    }

    override fun onPaidEvent(value: AdValue) {
        ad?.let {
            it.applyPaidEvent(value, wrapper)
        }
    }
}
