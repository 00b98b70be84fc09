/*
 * Routes a view click to one of nine static handlers chosen by kind, giving each the stored
 * function and the clicked view. Kinds 0 to 7 map one to one, and any other value, including
 * negatives, goes to lh.h. Kind and target are final, so an instance always dispatches the same
 * way.
 */
package app.dispatch5;

import android.view.View;

import com.inmobi.media.lh;

import functions.OneArgFunction;

import yads.q90;

public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    /**
     * Passed unchanged to whichever handler is chosen; onClick never calls it directly.
     */
    public final OneArgFunction target;

    public ClickHandler(OneArgFunction target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                q90.a(target, view);
                return;
            }            case 1: {
                lh.a(target, view);
                return;
            }            case 2: {
                lh.b(target, view);
                return;
            }            case 3: {
                lh.c(target, view);
                return;
            }            case 4: {
                lh.d(target, view);
                return;
            }            case 5: {
                lh.e(target, view);
                return;
            }            case 6: {
                lh.f(target, view);
                return;
            }            case 7: {
                lh.g(target, view);
                return;
            }            default: {
                lh.h(target, view);
                return;
            }
        }
    }
}
