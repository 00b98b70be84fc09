package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.List;

public final class DispatchTask extends BaseTask {
    public final Session handler;
    public final String message;
    public final List arguments;

    public DispatchTask(Session handler, String message, List arguments) {
        this.handler = handler;
        this.message = message;
        this.arguments = arguments;
    }

    @Override
    public final void run() {
        CallDispatcher.dispatch(handler.context, androidx.fragment.app.O_2.k("mQ/2vpIYeleUBeSyhwhtQr1C\n", "2GyC1+RxDi4=\n", message), false, false, arguments);
    }
}
