/*
 * Loads and shows a Unity Ads full-screen ad for the mediation layer. load stores the request as
 * the load callback, tags the load with a new random creativeId and calls UnityAds.load, and the
 * load callbacks report to that stored callback. showScreen then shows with the inherited unitId
 * and the same creativeId as object id, and Unity's show callbacks are forwarded to the inherited
 * listener, with a reward only for a completed view.
 */
package com.velvovik.adapters.unity

import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.mediation.api.AdListener2
import com.velvovik.mediation.core.AdLoadCallback2
import com.velvovik.mediation.core.MediationAdapter
import com.velvovik.mediation.core.ScreenLoadable
import com.velvovik.mediation.core.SignalListener
import com.velvovik.mediation.core.SliderStateHolder
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAds.UnityAdsLoadError
import com.unity3d.ads.UnityAds.UnityAdsShowCompletionState
import com.unity3d.ads.UnityAds.UnityAdsShowError
import com.unity3d.ads.UnityAdsLoadOptions
import com.unity3d.ads.UnityAdsShowOptions
import aderror.AdError2
import java.util.UUID

class UnityFullScreenAd : MediationAdapter(), SliderStateHolder, ScreenLoadable,
    IUnityAdsLoadListener, IUnityAdsShowListener {

    var loadCallback: AdLoadCallback2? = null

    override fun load(request: SignalListener) {
        request as NativeAdRequest
        // The request must be both a NativeAdRequest and an AdLoadCallback2, or a cast throws
        // before anything loads.
        loadCallback = request as AdLoadCallback2

        creativeId = UUID.randomUUID().toString()

        val loadOptions = UnityAdsLoadOptions()
        request.adMarkup?.let {
            loadOptions.setAdMarkup(it)
        }
        loadOptions.setObjectId(creativeId)

        UnityAds.load(request.unitId, loadOptions, this)
    }

    override fun onUnityAdsAdLoaded(placementId: String?) {
        loadCallback?.onAdLoaded(this)
        // Cleared after reporting, so a later failure callback finds no callback and returns.
        loadCallback = null
    }

    override fun onUnityAdsFailedToLoad(
        placementId: String?,
        error: UnityAdsLoadError?,
        message: String?
    ) {
        // Does nothing when no load is pending.
        val callback = loadCallback ?: return

        // Unity load errors become mediation errors: INITIALIZE_FAILED with message m gives
        // AdError2(7, m), and an unlisted or null error gives code 0 with the message.
        val loadError = when (error) {
            UnityAdsLoadError.NO_FILL -> AdError2.NO_FILL
            UnityAdsLoadError.TIMEOUT -> AdError2.TIMEOUT
            UnityAdsLoadError.INITIALIZE_FAILED -> AdError2(7, message)
            UnityAdsLoadError.INVALID_ARGUMENT -> AdError2(10, message)
            else -> AdError2(0, message)
        }
        (callback as NativeAdRequest).onError(loadError)
    }

    override fun showScreen(listener: AdListener2) {
        // Without an activity the show is dropped with no failure reported.
        val activity = listener.getActivity(this) ?: return
        if (activity.isFinishing) {
            listener.onAdFailedToShow(
                this,
                AdError2(0, "Activity is finished")
            )
        } else {
            val showOptions = UnityAdsShowOptions()
            showOptions.setObjectId(creativeId)
            UnityAds.show(activity, unitId, showOptions, this)
        }
    }

    override fun onUnityAdsShowFailure(
        placementId: String?,
        error: UnityAdsShowError?,
        message: String?
    ) {
        listener?.onAdFailedToShow(
            this, when (error) {
                UnityAdsShowError.NOT_INITIALIZED -> AdError2(7, message)
                UnityAdsShowError.INVALID_ARGUMENT -> AdError2(10, message)
                // NO_CONNECTION passes null instead of Unity's message.
                UnityAdsShowError.NO_CONNECTION -> AdError2(12, null)
                UnityAdsShowError.ALREADY_SHOWING -> AdError2.ALREADY_DISPLAYED
                UnityAdsShowError.INTERNAL_ERROR -> AdError2.INTERNAL_ERROR
                UnityAdsShowError.NOT_READY -> AdError2.TIMEOUT
                else -> AdError2(0, message)
            }
        )
    }

    override fun onUnityAdsShowClick(placementId: String?) {
        listener?.onAdClicked(this)
    }

    override fun onUnityAdsShowStart(placementId: String?) {
        listener?.onAdShown(this)
    }

    override fun onUnityAdsShowComplete(
        placementId: String?,
        state: UnityAdsShowCompletionState?
    ) {
        val listener = listener ?: return
        // Only COMPLETED earns onAdRewarded; any other or null state still gets onAdDismissed,
        // which always follows any reward.
        if (state == UnityAdsShowCompletionState.COMPLETED)
            listener.onAdRewarded(this)
        listener.onAdDismissed(this)
    }
}
