/*
 * Dispatches ViewTreeObserver pre-draw callbacks to one of four handlers chosen by kind, with the
 * target cast to the type that kind expects. The returned boolean tells the platform whether to go
 * on with the current draw pass. Kind 2 always returns true after calling the model; the other
 * kinds return whatever their handler decides.
 */
package app.dispatch5;

import android.view.ViewTreeObserver;

import com.vungle.ads.internal.f1;
import com.yandex.div.core.view.OnPreDrawListeners;

import functions.NoArgFunction;

import yads.uw2;

public final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    public final Object target;
    public final int kind;

    public PreDrawListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final boolean onPreDraw() {
        switch (this.kind) {
			 case 1:
                NoArgFunction noArgFunction = (NoArgFunction) this.target;
                return OnPreDrawListeners.a(noArgFunction);
            case 0:
                return uw2.a((uw2) target);
            case 2:
                com.velvovik.adapters.exchange.rendering.models.g_2 model = (com.velvovik.adapters.exchange.rendering.models.g_2) target;
                model.a();
                return true;
            default:
                return f1.a((f1) this.target);
        }
    }
}
