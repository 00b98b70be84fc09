/*
 * Carries the component, flow context and completion from execute into finishVerification, so that
 * the host's session lookup result, or null, finishes the step there.
 */
package com.vallania.sdk.flow.components;

import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.flow.api.ApiResultCallback;
import com.vallania.sdk.flow.context.FlowContext;
import com.vallania.sdk.flow.executor.ComponentCompletionCallback;

class CacheVerifyComponent$3 implements ApiResultCallback {
    public final FlowContext context;
    public final ComponentCompletionCallback completion;
    public final CacheVerifyComponent component;

    public CacheVerifyComponent$3(CacheVerifyComponent component, FlowContext context,
                                  ComponentCompletionCallback completion) {
        this.component = component;
        this.context = context;
        this.completion = completion;
    }

    @Override
    public final void onResult(Object result) {
        String tag = VallaniaLog.LOGTAG;

        // Any result is passed on unchecked; finishVerification decides whether it is a usable
        // AdResponse.
        this.component.finishVerification(this.context, result, this.completion);
    }
}
