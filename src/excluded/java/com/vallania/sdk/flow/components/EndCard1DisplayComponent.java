/*
 * Shows an end card in an AdActivity as the "endcard1_display" scene step. execute reads the
 * activity, a broadcast id and the ad response from the FlowContext. It then builds an
 * EndCardView, registers a lifecycle receiver with this component as listener, and passes view,
 * context, response and callback to an EndCardPresenter that runs the display. Stopping the
 * activity only dismisses the popup, and destroy releases presenter, receiver and view.
 */
package com.vallania.sdk.flow.components;

import android.content.res.Configuration;
import android.widget.PopupWindow;

import com.vallania.sdk.ads.banner.BannerLogger;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.components.endcard.EndCardDataHolder;
import com.vallania.sdk.flow.components.endcard.EndCardPresenter;
import com.vallania.sdk.flow.components.endcard.EndCardView;
import com.vallania.sdk.flow.context.FlowContext;
import com.vallania.sdk.flow.executor.ComponentCompletionCallback;
import com.vallania.sdk.flow.model.ComponentError;

import org.json.JSONObject;

@SceneComponent("endcard1_display")
public class EndCard1DisplayComponent extends BaseViewComponent
  implements AdActivityLifecycleReceiver.Listener
{

  public EndCardView endCardView;
  public AdActivity activity;
  public EndCardPresenter presenter;
  public AdActivityLifecycleReceiver lifecycleReceiver;

  public EndCard1DisplayComponent() {
    super(0);
  }

  @Override
  public final void onConfigurationChanged(Configuration newConfig) {

  }

  @Override
  public final void execute(
          FlowContext flowContext,
          ComponentCompletionCallback callback,
          JSONObject sceneConfig) {
    try {
      if (flowContext == null) {
        throw new Exception("ComponentContext is null");
      }
      // The cast and the unboxing of broadcast_id run inside the try. A missing entry, such as a
      // null broadcast id, therefore fails here and is reported as error 30102 instead of
      // escaping.
      activity = (AdActivity) flowContext.get("activity");
      long broadcastId = (Long) flowContext.get("broadcast_id");
      if (activity == null) {
        throw new Exception("AdActivity not found or already destroyed");
      }
      activity.viewComponent = this;
      AdResponse response = (AdResponse) flowContext.get("show_ad");
      if (response == null) {
        throw new Exception("adResponse is null");
      }

      endCardView = new EndCardView(activity);
      endCardView.flowContext = flowContext;
      endCardView.dataHolder = new EndCardDataHolder(flowContext);
      // The receiver is built from the broadcast id and registered on the application context.
      // onDestroyed is the only place it is unregistered.
      lifecycleReceiver = new AdActivityLifecycleReceiver(broadcastId, this);
      lifecycleReceiver.register(lifecycleReceiver,
              activity.getApplicationContext());
      presenter = new EndCardPresenter(endCardView, flowContext, response,
              callback, sceneConfig);
      // On success nothing is reported here, because the callback goes to the presenter. Only a
      // failure in this method calls reportResult.
      presenter.start();
    } catch (Exception e) {
      reportResult(callback, false, ComponentError.createCustomInternalMsg(30102,
              "Failed to display endcard " + e.getMessage()), flowContext);
    }
  }

  @Override
  public final void onCreated() {

  }

  @Override
  public final void onResumed() {

  }

  @Override
  public final void onPaused() {

  }

  @Override
  public final void onStarted() {

  }

  @Override
  public final void onStopped() {
    // Exceptions from dismiss are swallowed, so a stop event never throws. The presenter and
    // receiver stay alive until onDestroyed.
    if (endCardView != null) {
      PopupWindow window = endCardView.popupWindow;
      if (window != null) {
        try {
          window.dismiss();
        } catch (Exception ignored) {}
      }
    }
  }
  @Override
  public final void onDestroyed() {
    // Each field is nulled after release, so a second call does nothing. One try covers all three
    // steps, so if an earlier step throws, the later ones are skipped and the error is only
    // logged.
    try {
      // 1. 最先清理 Presenter
      if (presenter != null) {
        presenter.destroy();
        presenter = null;
      }

      // 2. 注销广播
      if (lifecycleReceiver != null) {
        lifecycleReceiver.unregister(lifecycleReceiver);
        lifecycleReceiver = null;
      }

      // 3. 最后清理 View
      if (endCardView != null) {
        endCardView.destroy();
        endCardView = null;
      }
    } catch (Exception e) {
      BannerLogger.log("    >> [EndCard1DisplayComponent] onDestroyed Failed: ", e);
    }
  }
  @Override
  public final boolean isValid() {
    // True while no presenter exists (before execute or after onDestroyed), and otherwise whatever
    // presenter.isReady() reports.
    return presenter != null ? presenter.isReady() : true;
  }

}
