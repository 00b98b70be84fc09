/*
 * Adapts an MBridge splash handler to the mediation adapter contract. The handler's load callbacks
 * are reported once to loadListener. Showing takes two steps: showScreen builds a full-screen
 * Dialog holding a RelativeLayout container, and only when the dialog's onShow fires does the
 * handler draw into that container. Show results, clicks and dismissal go to the listener from
 * getListener(), and the failure, dismiss and destroy paths each close the dialog and clear its
 * field. splashHandler and placementId are never assigned in this class, so they must be set from
 * outside before loading or showing.
 */
package com.velvovik.adapters.mintegral;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.velvovik.internal.content.nativead.NativeAdRequest;
import com.velvovik.mediation.api.AdListener2;
import com.velvovik.mediation.core.AdContent2;
import com.velvovik.mediation.core.AdEventTracker;
import com.velvovik.mediation.core.AdLoadListener2;
import com.velvovik.mediation.core.MediationAdapter;
import com.mbridge.msdk.out.MBSplashHandler;
import com.mbridge.msdk.out.MBSplashLoadListener;
import com.mbridge.msdk.out.MBSplashShowListener;
import com.mbridge.msdk.out.MBridgeIds;

import errors.AdError2;
import utils.MediationUtils;

public final class MintegralSplashAd
    extends MediationAdapter
    implements AdEventTracker,
        AdContent2,
        MBSplashLoadListener,
        MBSplashShowListener,
        DialogInterface.OnShowListener {

    public MBSplashHandler splashHandler;
    public String placementId;
    public AdLoadListener2 loadListener;

    /**
     * Created anew by each showScreen call, and read by onShow, which needs it to exist before the
     * dialog appears.
     */
    public RelativeLayout container;
    public Dialog dialog;

    @Override
    public void isSupportZoomOut(MBridgeIds unitId, boolean support) {
    }

    @Override
    public void onLoadSuccessed(MBridgeIds unitId, int requestType) {
        // The creative id is set before the listener hears of the load, so the loaded event
        // already carries it; it is null if the handler has been released.
        setCreativeId(splashHandler != null ? splashHandler.getCreativeIdWithUnitId() : null);
        AdLoadListener2 listener = loadListener;
        if (listener != null) listener.onAdLoaded(this);
        // Clearing the field makes load reporting one-shot: a later load callback finds no
        // listener.
        loadListener = null;
    }

    @Override
    public void onLoadFailed(MBridgeIds unitId, String reason, int requestType) {
        // While a load listener is pending, the failure ends the load. Once the load has been
        // reported, or none is pending, the failure is routed to onShowFailed, which closes any
        // dialog and notifies the show listener.
        AdLoadListener2 listener = loadListener;
        if (listener != null) {
            ((NativeAdRequest) listener).onError(MediationUtils.toAdError(reason));
            loadListener = null;
        } else {
            onShowFailed(unitId, reason);
        }
    }

    @Override
    public void showScreen(AdListener2 listener) {
        MBSplashHandler splashHandler = this.splashHandler;
        // NOT_READY is reported synchronously when the handler is gone or is not ready for
        // placementId, and no dialog is created.
        if (splashHandler == null || !splashHandler.isReady(placementId)) {
            listener.onAdShowFailed(this, AdError2.NOT_READY);
            return;
        }
        Context context = listener.getContext(this);
        // Without a context the call returns silently and the listener gets no failure callback.
        if (context == null) return;

        // The show listener is registered before the dialog opens, so every later show, click and
        // dismiss callback reaches this object.
        splashHandler.setSplashShowListener(this);
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be cancelled by the user; only onShowFailed, onDismiss or destroy
        // close it.
        dialog.setCancelable(false);
        dialog.setOnShowListener(this);
        Context ctx = context.getApplicationContext();
        container = new RelativeLayout(ctx);
        // A value of -1 is MATCH_PARENT for both width and height, so the container fills the
        // dialog window.
        dialog.setContentView(container, new ViewGroup.LayoutParams(-1, -1));
        this.dialog = dialog;
        // show() leads to onShow below through setOnShowListener(this); the splash is drawn only
        // at that point.
        dialog.show();
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        MBSplashHandler splashHandler = this.splashHandler;
        RelativeLayout container = this.container;
        try {
            // If destroy cleared the handler or the container before the window appeared, the
            // dialog is dismissed rather than left empty, and no listener callback is sent.
            if (splashHandler != null && container != null) {
                splashHandler.show(container, placementId);
            } else {
                if (dialogInterface != null) dialogInterface.dismiss();
            }
        } catch (Throwable e) {
            // Any exception thrown by show is turned into a show failure with a null unit id,
            // which also closes the dialog.
            onShowFailed(null, e.getLocalizedMessage());
        }
    }

    @Override
    public void onShowSuccessed(MBridgeIds unitId) {
        AdListener2 listener = getListener();
        if (listener != null) listener.onAdShown(this);
    }

    @Override
    public void onShowFailed(MBridgeIds unitId, String reason) {
        Dialog dialog = this.dialog;
        if (dialog != null) dialog.dismiss();
        // The reference is cleared so that a later onDismiss or destroy does not act on the same
        // dialog again.
        this.dialog = null;
        AdListener2 listener = getListener();
        if (listener != null) listener.onAdShowFailed(this, MediationUtils.toAdError(reason));
    }

    @Override
    public void onAdTick(MBridgeIds unitId, long millisUntilFinished) {
    }

    @Override
    public void onZoomOutPlayStart(MBridgeIds unitId) {
    }

    @Override
    public void onZoomOutPlayFinish(MBridgeIds unitId) {
    }

    @Override
    public void onDismiss(MBridgeIds unitId, int type) {
        Dialog dialog = this.dialog;
        if (dialog != null) dialog.dismiss();
        // Closing mirrors onShowFailed; the listener then receives onAdDismissed instead of a
        // failure.
        this.dialog = null;
        AdListener2 listener = getListener();
        if (listener != null) listener.onAdDismissed(this);
    }

    @Override
    public void onAdClicked(MBridgeIds unitId) {
        AdListener2 listener = getListener();
        if (listener != null) listener.onAdClicked(this);
    }

    @Override
    public void destroy() {
        super.destroy();

        container = null;
        MBSplashHandler splashHandler = this.splashHandler;
        if (splashHandler != null) {
            // The field is nulled before the handler is torn down, so later showScreen or onShow
            // calls treat the ad as not ready.
            this.splashHandler = null;
            splashHandler.setSplashShowListener(null);
            splashHandler.setSplashShowListener(null);
            splashHandler.onDestroy();
        }
        Dialog dialog = this.dialog;
        if (dialog != null) dialog.dismiss();
        this.dialog = null;
    }
}
