/*
 * Keeps one ad object per ad unit id for each of three ad kinds (interstitial, rewarded and
 * banner) in static maps shared by the whole process. Each create method returns the cached object
 * for the id, or builds and stores a new one. Each release method removes ids and detaches the
 * ad's callbacks, so the next create for that id builds a fresh object. Each map is guarded by
 * synchronizing on the map itself. Failures are logged and swallowed, in which case a create
 * method returns null.
 */
package com.vallania.sdk.base.common;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.vallania.sdk.ads.banner.BannerLogger;
import com.vallania.sdk.ads.banner.DravivanBannerAd;
import com.vallania.sdk.ads.interstitialads.DravivanInterstitialVideoAd;
import com.vallania.sdk.ads.rewardads.RewardVideoAd;

import java.util.HashMap;
import java.util.Map;

/**
 * 这部分代码不能混淆
 */
@Keep
public class DravivanSDKManager {
    /**
     * Keyed by ad unit id, and read or changed only inside blocks synchronized on this same map.
     */
    private static final Map<String, DravivanInterstitialVideoAd> interstitialVideoVideoHandlerMap = new HashMap<String, DravivanInterstitialVideoAd>();
    private static final Map<String, RewardVideoAd> rewardVideoVideoHandlerMap = new HashMap<String, RewardVideoAd>();
    private static final Map<String, DravivanBannerAd> bannerVideoVideoHandlerMap = new HashMap<String, DravivanBannerAd>();

    private static final Object lock = new Object();

    /**
     * The context is used only when no object exists yet for the id. A later call with another
     * context gets the first object unchanged. HashMap accepts a null key, so a null adUnitId maps
     * to a single shared object.
     */
    public static DravivanInterstitialVideoAd createInterstitialVideoAd(Context context, String adUnitId) {
        DravivanInterstitialVideoAd interstitialVideoAd = null;
        try {
            synchronized (interstitialVideoVideoHandlerMap) {
                if (interstitialVideoVideoHandlerMap.containsKey(adUnitId)) {
                    interstitialVideoAd = interstitialVideoVideoHandlerMap.get(adUnitId);
                } else {
                    interstitialVideoAd = new DravivanInterstitialVideoAd(context, adUnitId);
                    interstitialVideoVideoHandlerMap.put(adUnitId, interstitialVideoAd);
                }
            }
        } catch (Exception e) {
            BannerLogger.log("    >> [DravivanSDKManager] createInterstitialVideoAd Failed: ", e);
        }

        return interstitialVideoAd;
    }

    /**
     * A null array returns at once, and null or empty ids inside it are skipped. Example:
     * releasing "a", "" and "b" removes only a and b. The entry is removed before its callbacks
     * are cleared, and an id with no entry is simply ignored.
     */
    public static void releaseInterstitialVideoHandler(String... adUnits) {
        try {
            synchronized (interstitialVideoVideoHandlerMap) {
                if (adUnits == null) return;
                for (String adUnit : adUnits) {
                    if (!TextUtils.isEmpty(adUnit)) {
                        DravivanInterstitialVideoAd interstitialVideoAd = interstitialVideoVideoHandlerMap.get(adUnit);
                        interstitialVideoVideoHandlerMap.remove(adUnit);
                        if (interstitialVideoAd != null) {
                            interstitialVideoAd.setAdCallbacks(null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            BannerLogger.log("    >> [DravivanSDKManager] releaseInterstitialVideoHandler Failed: ", e);
        }
    }

    /**
     * Banner ads are built from the unit id alone, with no context. Repeated calls with the same
     * id return the same banner object.
     */
    public static DravivanBannerAd createDravivanBannerAd(String adUnitId) {
        DravivanBannerAd dravivanBannerAd = null;
        try {
            synchronized (bannerVideoVideoHandlerMap) {
                if (bannerVideoVideoHandlerMap.containsKey(adUnitId)) {
                    dravivanBannerAd = bannerVideoVideoHandlerMap.get(adUnitId);
                } else {
                    dravivanBannerAd = new DravivanBannerAd(adUnitId);
                    bannerVideoVideoHandlerMap.put(adUnitId, dravivanBannerAd);
                }
            }
        } catch (Exception e) {
            BannerLogger.log("    >> [DravivanSDKManager] createDravivanBannerAd Failed: ", e);
        }

        return dravivanBannerAd;
    }

    /**
     * Follows the same skipping rules as the interstitial release: a null array returns, null or
     * empty ids are ignored, and callbacks are cleared on any banner that was found.
     */
    public static void releaseDravivanBannerAd(String... adUnits) {
        try {
            synchronized (bannerVideoVideoHandlerMap) {
                if (adUnits == null) return;
                for (String adUnit : adUnits) {
                    if (!TextUtils.isEmpty(adUnit)) {
                        DravivanBannerAd dravivanBannerAd = bannerVideoVideoHandlerMap.get(adUnit);
                        bannerVideoVideoHandlerMap.remove(adUnit);
                        if (dravivanBannerAd != null) {
                            dravivanBannerAd.setAdCallbacks(null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            BannerLogger.log("    >> [DravivanSDKManager] releaseDravivanBannerAd Failed: ", e);
        }
    }

    /**
     * Returns the cached rewarded ad for the id when present. Otherwise the given context builds a
     * new one, which is stored for later calls.
     */
    public static RewardVideoAd createRewardVideoAd(Context context, String adUnitId) {
        RewardVideoAd rewardVideoAd = null;
        try {
            synchronized (rewardVideoVideoHandlerMap) {
                if (rewardVideoVideoHandlerMap.containsKey(adUnitId)) {
                    rewardVideoAd = rewardVideoVideoHandlerMap.get(adUnitId);
                } else {
                    rewardVideoAd = new RewardVideoAd(context, adUnitId);
                    rewardVideoVideoHandlerMap.put(adUnitId, rewardVideoAd);
                }
            }
        } catch (Exception e) {
            BannerLogger.log("    >> [DravivanSDKManager] createRewardVideoAd Failed: ", e);
        }

        return rewardVideoAd;
    }

    public static void releaseRewardVideoHandler(String... adUnits) {
        try {
            synchronized (rewardVideoVideoHandlerMap) {
                if (adUnits == null) return;
                for (String adUnit : adUnits) {
                    if (!TextUtils.isEmpty(adUnit)) {
                        RewardVideoAd rewardVideoAd = rewardVideoVideoHandlerMap.get(adUnit);
                        rewardVideoVideoHandlerMap.remove(adUnit);
                        if (rewardVideoAd != null) {
                            // Rewarded ads are detached by nulling the callback field of their
                            // AdCallbackHolder rather than through a setter. The holder itself may
                            // be null, in which case nothing is cleared.
                            AdCallbackHolder callbackHolder = rewardVideoAd.adCallbackHolder;
                            if (callbackHolder != null) {
                                (callbackHolder).callback = null;
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            BannerLogger.log("    >> [DravivanSDKManager] releaseRewardVideoHandler Failed: ", e);
        }

    }

}
