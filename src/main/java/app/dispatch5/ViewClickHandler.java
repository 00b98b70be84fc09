/*
 * Routes a click to t1_2.a when kind is 0 and to t1_2.b otherwise, passing the stored target and
 * the clicked view.
 */
package app.dispatch5;

import android.view.View;

import yads.t1_2;

public final class ViewClickHandler implements View.OnClickListener {
    public final int kind;
    public final t1_2 target;

    public ViewClickHandler(t1_2 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                t1_2.a(target, view);
                return;
            }            default: {
                t1_2.b(target, view);
                return;
            }
        }
    }
}
