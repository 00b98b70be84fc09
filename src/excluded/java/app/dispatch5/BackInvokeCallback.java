/*
 * Adapts the platform's OnBackInvokedCallback to many unrelated back handlers. The constructor
 * stores one target object and an integer kind. onBackInvoked switches on kind, casts the target
 * to the type that kind expects and calls its handler. The kind and the target's runtime type must
 * agree; a mismatch only shows up as a ClassCastException when back is invoked.
 */
package app.dispatch5;

import android.window.OnBackInvokedCallback;

import back.BackCallback;

import backdispatch.BackTarget;

import com.inmobi.ads.rendering.InMobiAdActivity;
import com.ironsource.sdk.controller.ControllerActivity;

import compat.CompatDelegate;

import functions.NoArgFunction;

import yads.ib2;

public final class BackInvokeCallback implements OnBackInvokedCallback {

    /**
     * Held as Object so one class can serve every kind; its real type is fixed by kind.
     */
    public final Object target;
    /**
     * Selects the branch in onBackInvoked: values 0 to 8 each have their own case, and any other
     * value falls to the default branch.
     */
    public final int kind;

    public BackInvokeCallback(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    public final void onBackInvoked() {
        switch (this.kind) {
            case 0:
                ib2.a((ib2) this.target);
                return;
            case 1:
                InMobiAdActivity.a((InMobiAdActivity) this.target);
                return;
            case 2:
                ControllerActivity.b((ControllerActivity) this.target);
                return;
            case 3:
                com.mbridge.msdk.config.activity.backdispatcher.b_2 dispatcher = (com.mbridge.msdk.config.activity.backdispatcher.b_2) this.target;
                dispatcher.a();
                return;
            case 4:
                BackCallback callback = (BackCallback) this.target;
                callback.invoke();
                return;

			 case 5:
                ((CompatDelegate)this.target).handleBack();
                return;

            case 6:
                NoArgFunction noArgFunction = (NoArgFunction) this.target;
                // This branch checks for a null target, and then the back event does nothing
                // instead of throwing a NullPointerException.
                if (noArgFunction != null) {
                    noArgFunction.invoke();
                    return;
                }
                return;
            case 7:
                BackTarget backTarget = (BackTarget) this.target;
                backTarget.handleBackInvoked();
                return;
            case 8:
                Runnable runnable = (Runnable) this.target;
                runnable.run();
                return;
            // Every kind outside 0 to 8, negative values included, lands here and needs a
            // com.vungle.ads.internal.ui.l target.
            default:
                com.vungle.ads.internal.ui.l.b((com.vungle.ads.internal.ui.l) this.target);
                return;
        }
    }
}
