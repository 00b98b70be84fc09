/*
 * Static facade that drives rewarded video ads by placement ID. Every entry point resolves a
 * handler through getLoadHandler, which asks DravivanSDKManager for a rewarded handler with the
 * provider's context. It then forwards to that handler's AdLoader to load from extras or a bid
 * response, to show, or to report readiness. setAdListener wraps a RewardedVideoListener in
 * callbacks and assigns them to the loader, and destroy(placementId) asks the manager to release
 * the handler.
 */
package com.dravivan.sdk.ad.video;

import android.content.Context;

import androidx.annotation.NonNull;

import com.vallania.sdk.ads.rewardads.DravivanRewardInfo;
import com.vallania.sdk.ads.rewardads.RewardVideoAd;
import com.vallania.sdk.base.common.AdLoader;
import com.vallania.sdk.base.common.ContextProvider;
import com.vallania.sdk.base.common.DravivanIds;
import com.vallania.sdk.base.common.DravivanSDKManager;
import com.vallania.sdk.callbacks.RewardVideoCallbacks;
import com.vallania.sdk.flow.model.ComponentError;

import java.util.Map;

/**
 * 激励视频广告接口
 * 激励视频广告会在用户完成激励行为（如观看视频、完成任务等）后给予奖励
 */
public final class RewardedVideoAd {
    /**
     * 设置激励视频广告监听器
     *
     * @param placementId 广告位置ID
     * @param rewardedVideoListener 激励视频广告回调监听器
     */
    public static void setAdListener(String placementId, RewardedVideoListener rewardedVideoListener) {
        // Does nothing if the manager returns no handler for the placement.
        RewardVideoAd loadHandler = getLoadHandler(placementId);
        if (loadHandler != null) {
            // Each forwarding callback requires a non-null ids and listener, and the error
            // callbacks also need a non-null error; exceptions raised inside are caught and
            // dropped.
            RewardVideoCallbacks adCallbacks = new RewardVideoCallbacks() {
                public void onAdStart(DravivanIds dravivanIds) {
                }

                @Override
                public void onAdComplete(DravivanIds dravivanIds) {
                    try {
                        if (dravivanIds != null && rewardedVideoListener != null) {
                            dravivanIds.getUnitId();
                            rewardedVideoListener.onRewardedVideoAdLoadSuccess(dravivanIds);
                        }
                    } catch (Throwable e) {
                        // 空异常处理
                    }
                }

                @Override
                public void onAdClose(DravivanIds dravivanIds) {
                    try {
                        if (dravivanIds != null && rewardedVideoListener != null) {
                            dravivanIds.getUnitId();
                            rewardedVideoListener.onRewardedVideoAdClosed(dravivanIds);
                        }
                    } catch (Exception e) {
                        // 空异常处理
                    }
                }

                @Override
                public void onAdError(DravivanIds dravivanIds, ComponentError rmaError) {
                    try {
                        if (dravivanIds != null && rmaError != null && rewardedVideoListener != null) {
                            dravivanIds.getUnitId();
                            rmaError.getErrorCode();
                            rmaError.getMessage();
                            rewardedVideoListener.onRewardedVideoAdLoadFailed(dravivanIds, rmaError);
                        }
                    } catch (Exception e) {
                        // 空异常处理
                    }
                }

                @Override
                public void onAdClick(DravivanIds dravivanIds) {
                    try {
                        if (dravivanIds != null && rewardedVideoListener != null) {
                            dravivanIds.getUnitId();
                            rewardedVideoListener.onRewardedVideoAdClicked(dravivanIds);
                        }
                    } catch (Exception e) {
                        // 空异常处理
                    }
                }

                @Override
                public void onAdReward(DravivanIds dravivanIds, DravivanRewardInfo dravivanRewardInfo) {
                    try {
                        if (dravivanIds != null && rewardedVideoListener != null) {
                            dravivanIds.getUnitId();
                            rewardedVideoListener.onRewardedVideoAdRewarded(dravivanIds, dravivanRewardInfo);
                        }
                    } catch (Exception e) {
                        // 空异常处理
                    }
                }

                @Override
                public void onAdShow(DravivanIds dravivanIds) {
                    try {
                        if (dravivanIds != null && rewardedVideoListener != null) {
                            dravivanIds.getUnitId();
                            rewardedVideoListener.onRewardedVideoAdShowed(dravivanIds);
                        }
                    } catch (Exception e) {
                        // 空异常处理
                    }
                }

                @Override
                public void onVideoComplete(DravivanIds dravivanIds) {
                    try {
                        if (dravivanIds != null && rewardedVideoListener != null) {
                            dravivanIds.getUnitId();
                        }
                    } catch (Exception e) {
                        // 空异常处理
                    }
                }

                @Override
                public void onAdSkip(DravivanIds dravivanIds) {
                    try {
                        if (dravivanIds != null && rewardedVideoListener != null) {
                            dravivanIds.getUnitId();
                        }
                    } catch (Exception e) {
                        // 空异常处理
                    }
                }

                @Override
                public void onEndCardShow(DravivanIds dravivanIds) {
                }

                @Override
                public void onShowError(DravivanIds dravivanIds, ComponentError rmaError) {
                    try {
                        if (dravivanIds != null && rmaError != null && rewardedVideoListener != null) {
                            dravivanIds.getUnitId();
                            rmaError.getErrorCode();
                            rmaError.getMessage();
                            rewardedVideoListener.onRewardedVideoAdShowFailed(dravivanIds, rmaError);
                        }
                    } catch (Exception e) {
                        // 空异常处理
                    }
                }
            };
            // Assignment replaces any earlier callbacks on the loader, so the most recently set
            // listener receives the events; without a loader the listener is dropped.
            if (loadHandler.loader != null) {
                loadHandler.loader.adCallbacks = adCallbacks;
            }
        }
    }



    /**
     * 加载激励视频广告
     *
     * @param placementId 广告位置ID
     */
    public static void loadAd(@NonNull String placementId) {
        RewardVideoAd rewardedVideoAdHandler = getLoadHandler(placementId);
        if (rewardedVideoAdHandler != null) {
            AdLoader adHandler = rewardedVideoAdHandler.loader;
            if(adHandler != null){
                // Loads with no extras; the cast selects the Map-taking load method.
                adHandler.load((Map<String,Object>)null);
            }
        }
    }

    /**
     * Passes the raw extras map through unchanged.
     */
    public static void loadAd(@NonNull String placementId,Map data) {
        RewardVideoAd rewardedVideoAdHandler = getLoadHandler(placementId);
        if (rewardedVideoAdHandler != null) {
            AdLoader adHandler = rewardedVideoAdHandler.loader;
            if(adHandler != null){
                adHandler.load(data);
            }
        }
    }

    /**
     * Loads from a bid response with no extras.
     */
    public static void loadAd(@NonNull String placementId,@NonNull String bidRespond) {
        RewardVideoAd rewardedVideoAdHandler = getLoadHandler(placementId);
        if (rewardedVideoAdHandler != null) {
            AdLoader adHandler = rewardedVideoAdHandler.loader;
            if(adHandler != null){
                adHandler.loadByBid(bidRespond,null);
            }
        }
    }

    public static void loadAd(@NonNull String placementId,@NonNull String bidRespond,Map data) {
        RewardVideoAd rewardedVideoAdHandler = getLoadHandler(placementId);
        if (rewardedVideoAdHandler != null) {
            AdLoader adHandler = rewardedVideoAdHandler.loader;
            if(adHandler != null){
                adHandler.loadByBid(bidRespond,data);
            }
        }
    }

    /**
     * Has no effect; both arguments are ignored.
     */
    public static void setLocalExtra(String s, Map<String, Object> stringObjectMap) {
    }

    /**
     * Has no effect; destroy(placementId) releases a specific handler.
     */
    @Deprecated
    public static void destroy() {
    }

    /**
     * 销毁广告实例
     *
     * @param placementId 目标广告位
     */
    public static void destroy(String placementId) {
        // Release is delegated entirely to the manager.
        DravivanSDKManager.releaseRewardVideoHandler(placementId);
    }

    /**
     * 展示激励视频广告
     *
     * @param placementId 广告位
     */
    public static void showAd(String placementId) {
        RewardVideoAd rewardVideoAd = getLoadHandler(placementId);
        if (rewardVideoAd != null) {
            AdLoader adHandler = rewardVideoAd.loader;
            if (adHandler != null) {
                // Silently does nothing when there is no handler or loader.
                adHandler.show();
            }
        }
    }

    /**
     * 获取指定广告的缓存价格
     *
     * @param placementId 广告ID
     * @return 固定返回 -1（价格未知）
     */
    public static float getCachedAdPrice(String placementId) {
        return -1.0F;
    }

    /**
     * 获取已加载激励视频广告处理器实例
     *
     * @param placementId 广告位置ID
     * @return 激励视频广告处理器实例，如果失败返回null
     */
    private static RewardVideoAd getLoadHandler(@NonNull String placementId) {
        // Every public entry point goes through here. Whether it returns an existing handler or a
        // new one depends on DravivanSDKManager.createRewardVideoAd.
        Context safeContext = ContextProvider.getInstance().getContext(); // 安全获取上下文
        // May return null; every caller in this class checks for that before use.
        return DravivanSDKManager.createRewardVideoAd(safeContext, placementId);
    }

    /**
     * 检查激励视频广告是否准备就绪
     *
     * @param placementId 广告位置ID
     * @return 如果广告已加载并准备好展示返回true，否则返回false
     */
    public static boolean isReady(@NonNull String placementId) {
        // The handler is resolved twice, once for the null check and again for the readiness
        // query.
        if (getLoadHandler(placementId) == null) {
            return false; // 如果处理器为空，返回false
        }
        // Unlike the other entry points, this reads loader without a null check, so it relies on
        // the handler carrying a loader.
        return getLoadHandler(placementId).loader.isReady();
    }
}
