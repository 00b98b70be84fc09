/*
 * Same flow as the first end card component, registered as "endcard2_display", but it builds an
 * EndCard2View. It reads the activity, broadcast id and ad response from the FlowContext and links
 * the view to a data holder built from that context. It registers a lifecycle receiver and lets an
 * EndCardPresenter drive the display and the completion callback. Lifecycle events dismiss the
 * popup on stop and release everything on destroy.
 */
package com.vallania.sdk.flow.components;

import android.content.res.Configuration;
import android.widget.PopupWindow;

import com.vallania.sdk.ads.banner.BannerLogger;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.components.endcard.EndCard2View;
import com.vallania.sdk.flow.components.endcard.EndCardDataHolder;
import com.vallania.sdk.flow.components.endcard.EndCardPresenter;
import com.vallania.sdk.flow.context.FlowContext;
import com.vallania.sdk.flow.executor.ComponentCompletionCallback;
import com.vallania.sdk.flow.model.ComponentError;

import org.json.JSONObject;

@SceneComponent("endcard2_display")
public class EndCard2DisplayComponent extends BaseViewComponent
  implements AdActivityLifecycleReceiver.Listener
{

  public EndCard2View endCard2View;
  public AdActivity activity;
  public EndCardPresenter presenter;
  public AdActivityLifecycleReceiver lifecycleReceiver;

  public EndCard2DisplayComponent() {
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
      activity = (AdActivity) flowContext.get("activity");
      // Unboxing a null or non-Long broadcast_id throws inside the try, so the failure is reported
      // through reportResult with code 30102.
      long broadcastId = (Long) flowContext.get("broadcast_id");
      if (activity == null) {
        throw new Exception("AdActivity not found or already destroyed");
      }
      // This is assigned before the ad response check. The activity points at this component even
      // if execute then fails.
      activity.viewComponent = this;
      AdResponse response = (AdResponse) flowContext.get("show_ad");
      if (response == null) {
        throw new Exception("adResponse is null");
      }

      // The view receives the flow context and its data holder before the presenter is constructed
      // around it.
      endCard2View = new EndCard2View(activity, 0);
      endCard2View.flowContext = flowContext;
      endCard2View.dataHolder = new EndCardDataHolder(flowContext);
      lifecycleReceiver = new AdActivityLifecycleReceiver(broadcastId, this);
      lifecycleReceiver.register(lifecycleReceiver,
              activity.getApplicationContext());
      presenter = new EndCardPresenter(endCard2View, flowContext, response,
              callback, sceneConfig);
      // The success path reports nothing itself, because the presenter holds the callback from
      // here on.
      presenter.start();
    } catch (Exception e) {
      reportResult(callback, false, ComponentError.createCustomInternalMsg(30102,
              "Failed to display endcard2 " + e.getMessage()), flowContext);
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
    // Stopping dismisses only the popup window, ignoring any exception. The presenter and receiver
    // live on until destroy.
    if (endCard2View != null) {
      PopupWindow window = endCard2View.popupWindow;
      if (window != null) {
        try {
          window.dismiss();
        } catch (Exception ignored) {}
      }
    }
  }
  @Override
  public final void onDestroyed() {
    // The presenter is released first, then the receiver, then the view, and each field is nulled
    // so repeated calls are no-ops. A throw in one step skips the rest and is only logged.
    try {
      if (presenter != null) {
        presenter.destroy();
        presenter = null;
      }
      // 2. 注销广播
      if (lifecycleReceiver != null) {
        lifecycleReceiver.unregister(lifecycleReceiver);
        lifecycleReceiver = null;
      }
      if (endCard2View != null) {
        endCard2View.destroy();
        endCard2View = null;
      }
    } catch (Exception e) {
      BannerLogger.log("    >> [EndCard2DisplayComponent] onDestroyed Failed: ", e);
    }
  }
  @Override
  public final boolean isValid() {
    // Treated as valid whenever no presenter exists, and otherwise it follows presenter.isReady().
    return presenter != null ? presenter.isReady() : true;
  }

}
