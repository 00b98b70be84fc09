/*
 * Binds an ye source and a pa0 target. When invoked with an af listener, it calls one of four kb0
 * static methods with all three. Kind 0 selects kb0.c, 1 selects kb0.a, 2 selects kb0.b and any
 * other kind selects kb0.d, so kind numbers do not follow the method letters.
 */
package app.dispatch5;

import yads.af;
import yads.kb0;
import yads.ng1;
import yads.pa0;
import yads.ye;

public final class ParamListener implements ng1 {

    public final ye source;
    public final int kind;
    public final pa0 target;

    public ParamListener(ye source, pa0 target, int i) {
        this.kind = i;
        this.source = source;
        this.target = target;
    }

    @Override
    public final void invoke(Object obj) {
        int kind = this.kind;
        af listener = (af) obj;
        switch (kind) {
            case 0:
								kb0.c(source, target, listener);
                return;
            case 1:
                kb0.a(source, target, listener);
                return;
            case 2:
                kb0.b(source, target, listener);
                return;
            default:
                kb0.d(source, target, listener);
                return;
        }
    }
}
