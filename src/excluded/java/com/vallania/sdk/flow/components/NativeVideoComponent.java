/*
 * Plays a native video ad as the "native_video" scene step. execute stores the FlowContext,
 * publishes itself under "native_component", and takes the MediaView out of the context. It builds
 * a VideoViewHolder and a VideoPresenter from the ad response, attaches the holder's view to the
 * media view if there is one, starts the presenter and reports success. destroyView destroys the
 * presenter and then runs the shared destroy helper.
 */
package com.vallania.sdk.flow.components;

import com.vallania.sdk.ads.banner.BannerLogger;
import com.vallania.sdk.ads.nativead.MediaView;
import com.vallania.sdk.base.common.ContextProvider;
import com.vallania.sdk.base.common.util.ComponentErrorReporter;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.components.helper.ComponentDestroyHelper;
import com.vallania.sdk.flow.components.video.VideoPresenter;
import com.vallania.sdk.flow.components.video.VideoViewHolder;
import com.vallania.sdk.flow.context.FlowContext;
import com.vallania.sdk.flow.executor.ComponentCompletionCallback;
import com.vallania.sdk.flow.model.ComponentError;
import com.vallania.sdk.track.AdTracker;

import org.json.JSONObject;

@SceneComponent("native_video")
public class NativeVideoComponent extends NativeBaseComponent
{

  public VideoPresenter presenter;

  public NativeVideoComponent() {
    super(0);
  }

  @Override
  public final void execute(
          FlowContext flowContext,
          ComponentCompletionCallback callback,
          JSONObject sceneConfig
  ) {
    try {
      if (flowContext == null) {
        AdTracker.track("NativeVideoComponent");
        return;
      }
      this.context = flowContext;
      flowContext.put("native_component", this);
      if (ContextProvider.getInstance().getContext() == null) {
        throw new Exception("App context is null");
      }
      MediaView mediaView = (MediaView) flowContext.get("native_media_view");
      // The entry is removed straight after reading, whether or not a media view was found and
      // even if the ad response check below fails.
      flowContext.remove("native_media_view");
      AdResponse adResponse = (AdResponse) flowContext.get("show_ad");
      if (adResponse == null) {
        throw new Exception("AdResponse not found in context");
      }
      final VideoViewHolder holder = new VideoViewHolder(0);

      presenter = new VideoPresenter(
              holder,
              flowContext,
              adResponse,
              callback,
              sceneConfig,
              0L
      );
      // Without a media view the presenter still starts, but the holder's view is not attached to
      // any parent here.
      if (mediaView != null) {
        mediaView.addView(holder.view);
      }
      if (presenter != null) {
        presenter.start();
      }
      callback.onSuccess();
    } catch (Exception e) {
      if (flowContext != null) {
        ComponentErrorReporter.report(
                flowContext,
                ComponentError.createCustomInternalMsg(
                        30102,
                        "NativeVideoComponent failed: " + e.getMessage()
                )
        );
      }
    }
  }
  @Override
  public final void destroyView(String reason) {
    try {
      // Unlike the image component, no inner try guards this call. If presenter.destroy throws,
      // the destroy helper is skipped and the error is only logged.
      if (presenter != null) {
        presenter.destroy();
      }
      ComponentDestroyHelper.destroy(this.context, reason);
    } catch (Exception e) {
      BannerLogger.log("    >> [NativeVideoComponent] destroy Failed: ", e);
    }
  }
}
