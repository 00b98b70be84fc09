/*
 * Common base for flow components. It holds the scene config and funnels each outcome through
 * reportResult. On success reportResult calls onSuccess; on failure it calls onError and records a
 * "component_failed" track event tagged with the scene id and the error text. isValid returns true
 * unless a subclass overrides it.
 */
package com.vallania.sdk.flow.components;

import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.flow.context.FlowContext;
import com.vallania.sdk.flow.model.ComponentError;
import com.vallania.sdk.track.TrackEvent2;
import com.vallania.sdk.track.TrackManager;

import org.json.JSONObject;

/**
 * Base component implementation
 *
 * 统一错误处理: 调用 onError() 回调并上报 component_failed 事件
 */
public abstract class BaseComponent implements IComponent {

    public JSONObject sceneConfig;

    public BaseComponent() {
    }

    /**
     * The int argument is ignored; this behaves like the no-argument constructor.
     */
    public BaseComponent(int i) {
    }

    public boolean isValid() {
        // Override in subclasses if needed
        return true;
    }

    /**
     * A callback of null is allowed and tracking still happens; a failure with a null error does
     * nothing at all, neither callback nor track event.
     */
    public final void reportResult(
            final ComponentCallback callback,
            final boolean isSuccess,
            final ComponentError error,
            final FlowContext flowContext) {

        if (isSuccess) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            if (error != null) {
                if (callback != null) {
                    callback.onError(error);
                }
                try {
                    TrackManager manager = TrackManager.getInstance();
                    TrackEvent2 trackEvent2 = new TrackEvent2(flowContext, "component_failed");
                    // sceneConfig is set by subclasses in execute; a null config, or a missing
                    // "sceneId" key (optString returns ""), sends an empty scene id.
                    String scene_id = sceneConfig != null ? sceneConfig.optString("sceneId") : "";
                    trackEvent2.addParam("scene_id", scene_id);
                    // The two messages are joined by a space; a null part appears as the text
                    // "null" through string concatenation.
                    trackEvent2.addParam("error_msg", error.getMessage() + " " + error.getInternalMessage());
                    manager.track(trackEvent2);
                } catch (Exception e2) {
                    VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
                    StringBuilder message = (new StringBuilder())
                            .append("    >> [BaseComponent] component failed:")
                            .append(e2.getMessage());
                    String tag = VallaniaLog.LOGTAG;
                }
            }
        }
    }
}
