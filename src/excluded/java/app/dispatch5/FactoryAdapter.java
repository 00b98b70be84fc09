/*
 * Packs several interface adapters into one class. Kind picks the behaviour of the methods that
 * switch on it, while the remaining methods ignore kind and always call one fixed static method.
 * createExtractors_3 and fromBundle map each kind to a different factory, so a wrong kind yields
 * another factory's output rather than an error. An instance can be passed wherever any
 * implemented interface is expected, but only the methods matching its kind give the intended
 * result.
 */
package app.dispatch5;

import android.os.Bundle;
import android.view.View;

import insets.InsetsListener;
import insets.WindowInsetsWrapper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import yads.af;
import yads.ew0;
import yads.i83;
import yads.ix2;
import yads.iz;
import yads.jw1;
import yads.kb0;
import yads.kn1;
import yads.l00;
import yads.l83;
import yads.la3;
import yads.lt2;
import yads.lw1;
import yads.m83;
import yads.md0;
import yads.mx;
import yads.na2;
import yads.nq0;
import yads.nt2;
import yads.nx0;
import yads.o20;
import yads.o43;
import yads.od0;
import yads.og1;
import yads.pc;
import yads.po3;
import yads.r93;
import yads.re;
import yads.rm2;
import yads.sk0;
import yads.sq0;
import yads.t73;
import yads.u21;
import yads.uc;
import yads.um1;
import yads.uv0;
import yads.v73;
import yads.wq;
import yads.xq;
import yads.xv;
import yads.xy0;

public final class FactoryAdapter implements l00, sq0, u21, og1, wq, xy0, iz, md0, sk0, InsetsListener {

    public final int kind;

    public FactoryAdapter(int i) {
        this.kind = i;
    }

    /**
     * Ignores kind; the object must be an af and is passed with the listener to kb0.a.
     */
    @Override public final void a(Object obj, ew0 listener) {
        kb0.a((af) obj, listener);
    }

    @Override
    public final Constructor a() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Kind 16 returns od0.a's constructor and every other kind od0.b's; any checked reflection
        // exception declared here propagates to the caller.
        switch (this.kind) {
            case 16:
                return od0.a();
            default:
                return od0.b();
        }
    }

    @Override
    public final void accept(Object obj) {
        nt2.a((lt2) obj);
    }

    @Override
    public final Object apply(Object obj) {
        int kind = this.kind;
        Object input = obj;
        // Kind 8 passes the argument to lw1.a as an i83. Every other kind wraps it in a new kb0,
        // so each call allocates a fresh object.
        switch (kind) {
            case 8:
                return lw1.a((i83) obj);
            default:
                return new kb0((xv) input);
        }
    }

    @Override
    public final nq0[] createExtractors_3() {
        int kind = this.kind;
        // Seven named kinds plus a default select the extractor array. For example, kind 19
        // returns po3.a(), and an unnamed kind such as 2 returns uv0.a().
        switch (kind) {
            case 1:
                return jw1.a();
            case 6:
                return la3.a();
            case 7:
                return lw1.d();
            case 11:
                return na2.a();
            case 18:
                return pc.a();
            case 19:
                return po3.a();
            case 21:
                return re.a();
            default:
                return uv0.a();
        }
    }

    @Override
    public final xq fromBundle(Bundle bundle) {
        // Eleven kinds are named here. Any other kind, including values this class uses elsewhere
        // such as 16, reaches v73.a. Kind 15 uses o43.b rather than an a method.
        switch (this.kind) {
            case 4:


                return kn1.a(bundle);
            case 5:
                return l83.a(bundle);
            case 9:
                return m83.a(bundle);
            case 10:
                return mx.a(bundle);
            case 13:
                return nx0.a(bundle);
            case 14:
                return o20.a(bundle);
            case 15:
                return o43.b(bundle);
            case 20:
                return r93.a(bundle);
            case 22:
                return rm2.a(bundle);
            case 25:
                return t73.a(bundle);
            case 27:
                return um1.a(bundle);
            default:
                return v73.a(bundle);
        }

    }

    /**
     * This method and the three below it ignore kind; here the value returned by uc.a replaces the
     * incoming insets.
     */
    @Override
    public final WindowInsetsWrapper onApplyInsets(View view, WindowInsetsWrapper insets) {
        return uc.a(view, insets);
    }

    @Override
    public final void onInitializationCompleted() {
        ix2.a();
    }

    @Override
    public final void release() {
        sk0._lambda$static$0();
    }

    @Override
    public boolean a(int i, int i1, int i2, int i3, int i4) {
        return jw1.a(i, i1, i2, i3, i4);
    }
}
