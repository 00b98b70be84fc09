/*
 * Acts as the one shared receiver for IronSource demand-only interstitial and rewarded callbacks,
 * which identify an instance only by its id. loadAd registers a new IronSourceDemandOnlyAd in
 * instances under its unitId and then starts the SDK load. Each callback looks the ad up by that
 * id. Load results go to the ad's request, which is then cleared, while show-time events go to its
 * listener. Closing, failing to load and failing to show all remove the entry, which frees the id
 * for a new load.
 */
package com.velvovik.adapters.ironsource.demand

import com.velvovik.internal.content.AdRequestBase
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.mediation.core.AdLoadCallback2
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener
import com.ironsource.mediationsdk.logger.IronSourceError
import errors.AdError2
import mapping.toAdError
import java.util.concurrent.ConcurrentHashMap

internal object IronSourceDemandOnlyListener : ISDemandOnlyInterstitialListener,
    ISDemandOnlyRewardedVideoListener {

    /**
     * Holds at most one ad per instance id, because loadAd rejects an id that is still present.
     */
    val instances = ConcurrentHashMap<String, IronSourceDemandOnlyAd>()

    fun loadAd(request: AdLoadCallback2): IronSourceDemandOnlyAd? {
        val id = (request as NativeAdRequest).unitId
        // For a duplicate id, the request gets an error and no ad is created, so the existing
        // entry is not overwritten.
        if (instances.containsKey(id)) {
            request.onError(AdError2("The instance ID is already used"))
            return null
        }
        // When no activity is available, the method returns null before any entry is made.
        val activity = (request as AdRequestBase).activityOrReport ?: return null

        val ad = IronSourceDemandOnlyAd(request)
        // The entry is stored before the SDK load starts, so the ready or failure callback can
        // find it.
        instances[id] = ad
        ad.unitId = id
        if (ad.rewarded) {
            IronSource.setISDemandOnlyRewardedVideoListener(this)
            IronSource.loadISDemandOnlyRewardedVideo(activity, id)
        } else {
            IronSource.setISDemandOnlyInterstitialListener(this)
            IronSource.loadISDemandOnlyInterstitial(activity, id)
        }
        return ad
    }

    override fun onInterstitialAdClicked(instanceId: String?) {
        // A plain lookup without removal, so the ad stays registered for later close or reward
        // events.
        instances[instanceId]?.let {
            it.listener?.onAdClicked(it)
        }
    }

    override fun onInterstitialAdClosed(instanceId: String?) {
        // The entry is removed before notifying, so the same id can be loaded again once the ad is
        // dismissed.
        instances.remove(instanceId)?.let {
            it.listener?.onAdDismissed(it)
        }
    }

    override fun onInterstitialAdLoadFailed(instanceId: String?, error: IronSourceError?) {
        // A failed load removes the entry and passes the mapped error to the request, or
        // INTERNAL_ERROR when the SDK gives none.
        instances.remove(instanceId)?.let {
            (it.request as NativeAdRequest?)?.onError(error?.toAdError() ?: AdError2.INTERNAL_ERROR)
            it.request = null
        }
    }

    override fun onInterstitialAdOpened(instanceId: String?) {
        instances[instanceId]?.let {
            it.listener?.onAdShown(it)
        }
    }

    override fun onInterstitialAdReady(instanceId: String?) {
        // A successful load keeps the entry, because show callbacks still need it, but clears
        // request so the load is answered once.
        instances[instanceId]?.let {
            it.request?.onAdLoaded(it)
            it.request = null
        }
    }

    override fun onInterstitialAdShowFailed(instanceId: String?, error: IronSourceError?) {
        // A show failure also frees the id, and a null error is reported as NOT_READY.
        instances.remove(instanceId)?.let {
            it.listener?.onAdFailedToShow(it, error?.toAdError() ?: AdError2.NOT_READY)
        }
    }

    override fun onRewardedVideoAdClicked(instanceId: String?) {
        // Rewarded events that have an interstitial counterpart delegate to it, so both formats
        // share one lifecycle and one registry.
        onInterstitialAdClicked(instanceId)
    }

    override fun onRewardedVideoAdClosed(instanceId: String?) {
        onInterstitialAdClosed(instanceId)
    }

    override fun onRewardedVideoAdLoadFailed(instanceId: String?, error: IronSourceError?) {
        onInterstitialAdLoadFailed(instanceId, error)
    }

    override fun onRewardedVideoAdLoadSuccess(instanceId: String?) {
        onInterstitialAdReady(instanceId)
    }

    override fun onRewardedVideoAdOpened(instanceId: String?) {
        onInterstitialAdOpened(instanceId)
    }

    override fun onRewardedVideoAdRewarded(instanceId: String?) {
        // The reward is delivered without removing the entry, and the later close callback removes
        // it.
        instances[instanceId]?.let {
            it.listener?.onAdRewarded(it)
        }
    }

    override fun onRewardedVideoAdShowFailed(instanceId: String?, error: IronSourceError?) {
        onInterstitialAdShowFailed(instanceId, error)
    }
}
