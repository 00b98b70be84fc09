/*
 * Renders a native image ad as the "native_image" scene step. execute stores the FlowContext and
 * publishes this component in it under "native_component". It builds a NativeViewHolder and a
 * NativeImagePresenter from the ad response and attaches the holder's view to any MediaView
 * waiting in the context. It then starts the presenter and reports success. Failures are reported
 * through ComponentErrorReporter rather than the callback. destroyView releases the holder and
 * then runs the shared destroy helper with the stored context.
 */
package com.vallania.sdk.flow.components;

import com.vallania.sdk.ads.banner.BannerLogger;
import com.vallania.sdk.ads.nativead.MediaView;
import com.vallania.sdk.base.common.ContextProvider;
import com.vallania.sdk.base.common.util.ComponentErrorReporter;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.components.helper.ComponentDestroyHelper;
import com.vallania.sdk.flow.components.nativead.NativeAdException;
import com.vallania.sdk.flow.components.nativead.NativeImagePresenter;
import com.vallania.sdk.flow.components.nativead.NativeViewHolder;
import com.vallania.sdk.flow.context.FlowContext;
import com.vallania.sdk.flow.executor.ComponentCompletionCallback;
import com.vallania.sdk.flow.model.ComponentError;
import com.vallania.sdk.track.AdTracker;

import org.json.JSONObject;

@SceneComponent("native_image")
public class NativeImageComponent extends NativeBaseComponent
{

  public NativeImagePresenter presenter;

  public NativeImageComponent() {
    super(0);
  }


  @Override
  public final void execute(
          FlowContext flowContext,
          ComponentCompletionCallback callback,
          JSONObject sceneConfig
  ) {
    try {
      // With no context there is nowhere to report, so the name is only tracked and the callback
      // is never called.
      if (flowContext == null) {
        AdTracker.track("NativeImageComponent");
        return;
      }
      this.context = flowContext;
      // Published before any check, so the component stays in the context even if a later step
      // throws.
      flowContext.put("native_component", this);
      if (ContextProvider.getInstance().getContext() == null) {
        throw new Exception("App context is null");
      }
      MediaView mediaView = (MediaView) flowContext.get("native_media_view");
      AdResponse adResponse = (AdResponse) flowContext.get("show_ad");
      if (adResponse == null) {
        throw new Exception("AdResponse not found in context");
      }
      final NativeViewHolder holder = new NativeViewHolder(0);
      presenter = new NativeImagePresenter(
              holder,
              this.context,
              adResponse,
              callback,
              sceneConfig
      );
      // The media view is optional. When present it receives the holder's view, and its context
      // entry is removed only in that case.
      if (mediaView != null) {
        mediaView.addView(holder.view);
        flowContext.remove("native_media_view");
      }
      if (presenter != null) {
        presenter.start();
      }
      // Success is reported right after start, whatever the presenter does later.
      callback.onSuccess();
    } catch (NativeAdException e) {
      if (flowContext != null) {
        ComponentErrorReporter.report(
                flowContext,
                ComponentError.create(30111)
        );
      }
    } catch (Exception e) {
      if (flowContext != null) {
        ComponentErrorReporter.report(
                flowContext,
                ComponentError.createCustomInternalMsg(
                        30102,
                        "NativeImageComponent failed: " + e.getMessage()
                )
        );
      }
    }
  }
  @Override
  public final void destroyView(String reason) {
    try {
      if (presenter != null) {
        // A failure in the view holder's destroy is ignored so the destroy helper below still
        // runs.
        try {
          presenter.viewHolder.destroy();
        } catch (Exception ignored) {
        }
      }
      ComponentDestroyHelper.destroy(this.context, reason);
    } catch (Exception e) {
      BannerLogger.log("    >> [NativeImageComponent] destroy Failed: ", e);
    }
  }
}
