/*
 * A MaxNativeAd that carries an AdResult. It makes the container non-clickable, asks for view
 * preparation on the main thread, and reports interaction setup as successful without registering
 * views.
 */
package com.velvovik.adapters.applovin.core

import android.view.View
import android.view.ViewGroup
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.velvovik.mediation.AdResult

internal class CasMaxNativeAd(
    val casNative: AdResult,
    builder: MaxNativeAd.Builder
) : MaxNativeAd(builder) {

    override fun isContainerClickable(): Boolean = false
    override fun shouldPrepareViewForInteractionOnMainThread(): Boolean = true
    override fun prepareForInteraction(clickableViews: List<View>?, container: ViewGroup?): Boolean = true
}
