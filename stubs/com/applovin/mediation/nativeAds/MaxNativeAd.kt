// Stands in for AppLovin MAX's MaxNativeAd (not served): the builder constructor and the three
// methods that com.velvovik.adapters.applovin.core.CasMaxNativeAd overrides.
package com.applovin.mediation.nativeAds

import android.view.View
import android.view.ViewGroup

open class MaxNativeAd(builder: Builder) {
    class Builder

    open fun isContainerClickable(): Boolean = true
    open fun shouldPrepareViewForInteractionOnMainThread(): Boolean = false
    open fun prepareForInteraction(clickableViews: List<View>?, container: ViewGroup?): Boolean = false
}
