/*
 * Hosts a banner creative in a FrameLayout and relays the SDK's banner events to a
 * BannerAdListener. The constructor builds one banner implementation for the placement and
 * registers the callbacks object on it, and loadAd hands it the local extras. On completion the
 * callbacks tear down the previous creative, size this layout to the new view and add it.
 * mCurrentContentView is the state shared by every path: close, show errors under policy 1, a new
 * completion and destroy() all release it through destroyContext. Detaching from the window can
 * also release the creative's session, depending on a settings policy.
 */
package com.dravivan.sdk.ad.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.vallania.sdk.ads.banner.BannerLogger;
import com.vallania.sdk.ads.banner.DravivanBannerAd;
import com.vallania.sdk.base.common.ContextProvider;
import com.vallania.sdk.base.common.DravivanIds;
import com.vallania.sdk.base.common.executor.TaskExecutor;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.setting.FormatSettings;
import com.vallania.sdk.callbacks.BannerAdCallbacks;
import com.vallania.sdk.flow.components.BannerBaseComponent;
import com.vallania.sdk.flow.components.banner.VisibilityTrackingView;
import com.vallania.sdk.flow.context.FlowContext;
import com.vallania.sdk.flow.model.ComponentError;
import com.vallania.sdk.track.TrackEvent2;
import com.vallania.sdk.track.TrackManager;
import com.vallania.sdk.utils.AdSessionHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.DebugLog;

public class BannerAd extends FrameLayout implements View.OnAttachStateChangeListener
{
    /**
     * Static, so one counter is shared by every BannerAd; here it is incremented once per load
     * error and once per completion that carries a view.
     */
    public static AtomicInteger bannerAdCount = new AtomicInteger();
    private final BannerAdOptions mAdOptions; // 广告选项配置

    private final DravivanBannerAd mBannerImp;
    /**
     * Stays null until setLocalExtra or loadAd runs; the map is kept by reference, so loadAd
     * writes "can_close_ad" into the caller's own map.
     */
    private Map<String, Object> mLocalExtra = null;
    
    private BannerAdListener mListener;

    /**
     * The creative currently owned by this banner; each completion replaces it, and destroyContext
     * releases it.
     */
    private View mCurrentContentView;

    public void setAdListener(BannerAdListener adListener) {
        mListener = adListener;
    }

    public void setLocalExtra(Map<String, Object> mLocalExtra) {
        this.mLocalExtra = mLocalExtra;
    }

    /**
     * Registered on mBannerImp in the constructor; every handler catches Throwable, so a listener
     * exception never propagates back into the banner implementation.
     */
    BannerAdCallbacks bannerAdCallBacks = new BannerAdCallbacks() {

        @Override
        public void onAdComplete(DravivanIds dravivanIds) {

        }

        public void onAdStart(DravivanIds dravivanIds) {
        }

        @Override
        public void onAdClose(DravivanIds dravivanIds) {

            try {
                if (mListener != null) {
                    if (dravivanIds != null) {
                        dravivanIds.getUnitId();
                    }
                }
                // Tears down the displayed creative with reason "user"; the field keeps its
                // reference until the next completion or destroy().
                destroyContext(mCurrentContentView, "user");
            } catch (Throwable e) {
            }

        }

        @Override
        public void onAdError(DravivanIds dravivanIds, ComponentError rmaError) {
            // Counted before the listener check, so errors are counted even when no listener is
            // set.
            bannerAdCount.incrementAndGet();

            try {
                if (mListener != null) {
                    if (rmaError != null) {
                        rmaError.getErrorCode(); // Get error code
                        rmaError.getMessage(); // Get error message
                    }
                    if (dravivanIds != null) {
                        dravivanIds.getUnitId();
                    }
                    // Call the listener's onBannerAdFailed method
                    mListener.onBannerAdFailed(dravivanIds, rmaError);
                }
            } catch (Throwable e) {
            }
        }

        @Override
        public void onAdClick(DravivanIds adIds) {
            try {
                if (mListener != null) {
                    if (adIds != null) {
                        adIds.getUnitId();
                    }
                    // Call the listener's onBannerAdClicked method
                    mListener.onBannerAdClicked(adIds);
                }
            } catch (Throwable e) {
            }
        }

        @Override
        public void onAdShow(DravivanIds dravivanIds) {

            try {
                if (mListener != null) {
                    if (dravivanIds != null) {
                        dravivanIds.getUnitId();
                    }
                    // Call the listener's onBannerAdShow method
                    mListener.onBannerAdShow(dravivanIds);
                }
            } catch (Throwable e) {
            }
        }

        @Override
        public void onLeaveApp(DravivanIds dravivanIds) {

        }

        @Override
        public void onShowError(DravivanIds dravivanIds, ComponentError rmaError) {
            try {
                // A policy of 1 releases the current creative before the listener hears of the
                // failure; any other value leaves it in place.
                int policy = FormatSettings.Companion.getInstance().showErrorRecycleViewPolicy;
                try {
                    // Records the policy as a tracking event; a tracking failure is only logged
                    // and does not stop the teardown or the callback below.
                    TrackEvent2 trackEvent = new TrackEvent2(null, "show_error_recycleview");
                    trackEvent.addParam("show_error_recycleview", policy);
                    TrackManager.getInstance().track(trackEvent);
                } catch (Exception trackError) {
                    VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
                    BannerLogger.log("    >> [BannerTrackerHelper] trackShowErrorRecycleView Failed: ", trackError);
                    String tag = VallaniaLog.LOGTAG;
                }
                if (policy == 1) {
                    destroyContext(mCurrentContentView, "show_error");
                }

                if (mListener != null) {
                    if (rmaError != null)
                    {
                        rmaError.getErrorCode(); // Get error code
                        rmaError.getMessage(); // Get error message
                    }
                    if (dravivanIds != null)
                    {
                        dravivanIds.getUnitId(); // Get ad unit ID
                    }
                    mListener.onBannerAdShowFailed(dravivanIds, rmaError);
                }
            } catch (Throwable e) {
            }
        }

        @Override
        public void onAdComplete(DravivanIds dravivanIds, View contentInfo) {
            // Counted before the try block, so it is incremented even if the view handling below
            // fails.
            bannerAdCount.incrementAndGet();
            try {
                // Releases the old creative first, so a reload never leaves two tracked views
                // alive.
                destroyContext(mCurrentContentView, "sdk_ad_complete");
                mCurrentContentView = contentInfo;

                // The view is attached only when a listener exists and the view has no parent;
                // otherwise it is still stored in mCurrentContentView but not shown.
                if (mListener != null && contentInfo != null && contentInfo.getParent() == null) {
                    // Requires the content view to carry layout params; their size is copied onto
                    // this banner, e.g. a 320x50 creative makes this layout 320x50.
                    ViewGroup.LayoutParams adLayoutParam = contentInfo.getLayoutParams();
                    ViewGroup.LayoutParams layoutParams = BannerAd.this.getLayoutParams();
                    if (layoutParams == null) {
                        BannerAd.this.setLayoutParams(new ViewGroup.LayoutParams(adLayoutParam.width, adLayoutParam.height));
                    } else {
                        layoutParams.width = adLayoutParam.width;
                        layoutParams.height = adLayoutParam.height;
                        BannerAd.this.setLayoutParams(layoutParams);
                    }

                    // Add content view to this
                    BannerAd.this.removeAllViews();
                    BannerAd.this.addView(contentInfo);
                    // This call throws if dravivanIds is null. The catch then skips onBannerAdReady
                    // after the view has already been added.
                    dravivanIds.getUnitId();
                    // Callback to external listener
                    mListener.onBannerAdReady(dravivanIds, BannerAd.this);
                }
            } catch (Throwable e) {
                VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
                String tag = VallaniaLog.LOGTAG;
            }
        }
    };


    public float getAdPrice()
    {
        // Returns the constant 0 in every case.
        return 0;
    }

    /**
     * Before loading, the close-permission flag from the options is added to the extras map,
     * creating the map if none was set; e.g. with no prior setLocalExtra, the map sent is
     * {can_close_ad=<option value>}.
     */
    public final void loadAd() {
        if (mLocalExtra == null) {
            mLocalExtra = new HashMap<>();
        }
        if (mAdOptions != null) {
            mLocalExtra.put("can_close_ad", mAdOptions.isCanCloseAd()); // 支持关闭广告
        }

        if (mBannerImp != null) {
            mBannerImp.load(mLocalExtra);
        }
    }

    /**
     * Same extras handling as loadAd(), but loads from a bid response through loadByBid.
     */
    public final void loadAd(String bidRespond) {
        if (mLocalExtra == null) {
            mLocalExtra = new HashMap<>();
        }
        if (mAdOptions != null) {
            mLocalExtra.put("can_close_ad", mAdOptions.isCanCloseAd()); // 支持关闭广告
        }

        if (mBannerImp != null) {
            mBannerImp.loadByBid(bidRespond, mLocalExtra);
        }
    }

    public BannerAd(@NonNull Context context, @NonNull BannerAdOptions adOptions) {
        // super must run first, so the context is resolved before the null check; getSafeContext
        // falls back to the provider's context when context is null.
        super(getSafeContext(context));

        if (context == null || adOptions == null) {
            DebugLog.error("context or adOptions is null");
            // throw null raises a NullPointerException, so no banner is built without options.
            throw null;
        }

        mAdOptions = adOptions;
        // Each BannerAd owns its own banner implementation for the placement from the options.
        mBannerImp = new DravivanBannerAd(adOptions.getPlacementId());

        setBackgroundColor(Color.WHITE);

        mBannerImp.setAdCallbacks(bannerAdCallBacks);


        // Listens to its own attach state so onViewDetachedFromWindow can apply the detach release
        // policy.
        addOnAttachStateChangeListener(this);
    }

    /**
     * Acts only on VisibilityTrackingView instances: it destroys the view with the given reason
     * and then removes it from its parent; other view types are left untouched.
     */
    private void destroyContext(View view, String from)
    {
        if (view != null)
        {
            if (view instanceof VisibilityTrackingView)
            {
                try
                {
                    ((VisibilityTrackingView)view).destroy(from);
                }
                catch (Exception ignored)
                {

                }
                // Kept in its own try block so that removal still runs when destroy(from) throws.
                try
                {
                    ViewParent parent = view.getParent();
                    if (parent instanceof ViewGroup)
                    {
                        ((ViewGroup)parent).removeView(view);
                    }
                }
                catch (Exception ignored)
                {

                }
            }
        }
    }

    /**
     * Resolves to the application context, or to the provider's context when none is given.
     */
    private static Context getSafeContext(Context context)
    {
        if (context == null)
        {
            return ContextProvider.getInstance().getContext();
        }
        return context.getApplicationContext();
    }

    @Override
    public final void onViewAttachedToWindow(@NonNull View v) {

    }

    /**
     * When detachReleasePolicy is 1 and the creative's tag is a BannerBaseComponent with a flow
     * context, that session is released; with any other policy, detaching keeps it.
     */
    @Override
    public final void onViewDetachedFromWindow(@NonNull View v) {

        if (mCurrentContentView != null && mCurrentContentView instanceof VisibilityTrackingView)
        {
            try
            {
                Object tag = ((VisibilityTrackingView) mCurrentContentView).getDravivanTag();
                if (tag instanceof BannerBaseComponent)
                {
                    BannerBaseComponent baseComponent = (BannerBaseComponent)tag;
                    FormatSettings settings = FormatSettings.Companion.getInstance();
                    int policy = settings.detachReleasePolicy;
                    if (policy == 1)
                    {

                        FlowContext flowContext = baseComponent.context;
                        if (flowContext != null)
                        {
                            AdSessionHelper.release(flowContext);
                        }

                    }
                }
            }
            catch (Exception ignored)
            {

            }
        }

    }

    @Override
    public final void onVisibilityChanged(@NonNull View changedView, int visibility) {

    }

    /**
     * Teardown of the creative and the implementation is scheduled on TaskExecutor, while the
     * listener is cleared on the calling thread.
     */
    public final void destroy() {

        TaskExecutor.INSTANCE.execute(new Runnable() {
            @Override
            public void run()
            {

                destroyContext(mCurrentContentView, "dev");
                mCurrentContentView = null;
                if (mBannerImp != null)
                    mBannerImp.destroy();
            }

        });

        // Cleared right after scheduling, so callbacks that arrive later find no listener to
        // notify.
        mListener = null;
    }
}
