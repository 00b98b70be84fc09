/*
 * Holds the format, casId and the app's ScreenAdListener for a screen ad, and passes each ad
 * reported ready straight to deliverAd with no second argument.
 */
package com.velvovik.internal.content.screen

import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.mediation.core.AdContent2
import com.velvovik.mediation.core.AdEventListener
import com.velvovik.mediation.core.AdLoadListener2
import com.velvovik.mediation.core.AdRequestListener
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.screen.ScreenAdListener

class ScreenAdListenerContent(format: AdFormat, casId: String) :
    NativeAdRequest(format, casId), AdLoadListener2, AdRequestListener, AdEventListener {

    @JvmField
    var listener: ScreenAdListener? = null

    init {
        // The priority is fixed at 0 when the object is built.
        priority = 0
    }

    override fun onAdReady(ad: AdContent2) {
        deliverAd(ad, null)
    }
}
