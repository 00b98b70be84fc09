package com.vallania.sdk.flow.components;

import com.vallania.sdk.flow.context.FlowContext;
import com.vallania.sdk.flow.executor.ComponentCompletionCallback;
import com.vallania.sdk.flow.model.ComponentError;
import com.vallania.sdk.flow.model.ComponentIntermediateState;

import org.json.JSONObject;

public interface IComponent  {
    /**
     * Executes the logic related to this specific component type.
     * @param flowContext The flow context containing all necessary data.
     * @param componentCallback The result of the component was notified by listener.
     * @param sceneConfig The configuration data for this component.
     */
    void execute(FlowContext flowContext,
                 ComponentCompletionCallback componentCallback,
                 JSONObject sceneConfig);

    /**
     * Separate from ComponentCompletionCallback, which is the type execute receives.
     */
    interface ComponentCallback {

        void onResult(ComponentIntermediateState model);

        void onError(ComponentError error);

        void onSuccess();
    }


}
