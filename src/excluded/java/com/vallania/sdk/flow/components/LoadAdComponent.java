/*
 * Runs the "load_ad_scene" step on a background thread. It records that the load has begun by
 * setting load_campaign_status to "doing" in the context, then reports success at once.
 */
package com.vallania.sdk.flow.components;

import com.vallania.sdk.flow.context.FlowContext;
import com.vallania.sdk.flow.executor.ComponentCompletionCallback;
import com.vallania.sdk.flow.model.ComponentError;

import org.json.JSONObject;

@SceneComponent(value = "load_ad_scene", threadMode = SceneComponent.ThreadMode.BACKGROUND)
public class   LoadAdComponent  extends BaseComponent {

  public LoadAdComponent() {
    super(0);
  }

  @Override
  public final void execute(FlowContext context, ComponentCompletionCallback callback, JSONObject sceneConfig) {
    try {
      this.sceneConfig = sceneConfig;
      if (context != null) {
        context.get("adSessionId");
      }
      // A null context passes the guard above but throws here. The catch then reports it through
      // onError with code 20106.
      context.put("load_campaign_status","doing");
      callback.onSuccess();
    } catch (Exception e) {
      callback.onError(ComponentError.createCustomInternalMsg(20106,
              "Failed to execute load ad scene " + e.getMessage()));
    }
  }
}
