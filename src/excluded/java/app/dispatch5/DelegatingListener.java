/*
 * Forwards each a(source, data) callback unchanged to the jo1 given at construction, so a jo1 can
 * be used wherever an ao1 is expected.
 */
package app.dispatch5;

import yads.ao1;
import yads.jo1;
import yads.mo;
import yads.w73;

public final class DelegatingListener implements ao1 {

    public final jo1 delegate;

    public DelegatingListener(jo1 delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void a(mo source, w73 data) {
        delegate.a(source, data);
    }
}
