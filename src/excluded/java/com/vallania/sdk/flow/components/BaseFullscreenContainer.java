/*
 * Base for full-screen ad containers bound to an AdActivity. It keeps the container layout, close
 * button and end card view, maps an orientation code onto the activity's requested orientation,
 * and on destroy empties the activity's root layout. ContainerCallback lets the owner receive
 * full-screen API requests, and isFullscreen is fixed to true.
 */
package com.vallania.sdk.flow.components;

import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vallania.sdk.ads.banner.BannerLogger;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.flow.api.ApiCallConfig;
import com.vallania.sdk.flow.api.ApiResultCallback;
import com.vallania.sdk.flow.components.endcard.EndCardView2;

public abstract class BaseFullscreenContainer {

    public final AdActivity activity;
    public FrameLayout container;
    public ImageView closeButton;
    public EndCardView2 endCardView;

    public ContainerCallback callback;

    public BaseFullscreenContainer(AdActivity activity) {
        this.activity = activity;
    }
    public final boolean isFullscreen() {
        return true;
    }

    public final ImageView getCloseButton() {
        return this.closeButton;
    }

    /**
     * Code 2 becomes requested orientation 0 (landscape), and any other code becomes 1 (portrait);
     * with a null activity nothing happens.
     */
    public final void setOrientation(int orientation) {
        if (this.activity != null) {
            int activityOrientation = 1;
            if (orientation == 2) {
                activityOrientation = 0;
            }

            this.activity.setRequestedOrientation(activityOrientation);
        }
    }

    public final void showCloseButton() {
        if (this.closeButton != null) {
            // 0 is View.VISIBLE.
            this.closeButton.setVisibility(0);
        }

    }

    public void destroy() {
        try {
            if (this.activity != null) {
                // Removes every child of the activity's root layout, not only the views this
                // container added; errors are logged and swallowed.
                this.activity.rootLayout.removeAllViews();
            }
        } catch (Exception e) {
            VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
            BannerLogger.logError("    >> [BaseFullscreenContainer] destroy Failed: ", e);
            String tag = VallaniaLog.LOGTAG;
        }

    }

    public interface ContainerCallback {
        void requestFullscreenApi(ApiCallConfig apiCallConfig, ApiResultCallback callback);
    }

}
