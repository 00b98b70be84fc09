/*
 * Captures a context-like value, two state holders and a source. It passes them, with the a0.l and
 * Integer arguments of invoke(p1, p2), to one of four content builders. Each constructor fills the
 * shared Object fields with the types its mode expects. The first fixes mode 1 with a Z9.A_2
 * source, the second fixes mode 0 with a state holder as source, and the third leaves the mode to
 * the caller.
 */
package io.melbenex.clarity;

import android.content.Context;

public final class ContextInvoker2 implements N9.e_2 {
  public final int mode;

  /**
   * Holds a Context in modes 0 to 2 but an N9.g_2 in the default branch, which is why it is typed
   * Object.
   */
  public final Object context;

  public final a0.W_2 first;

  public final a0.W_2 second;

  public final Object source;

  public ContextInvoker2(a0.W_2 first, Z9.A_2 source, Context context, a0.W_2 second) {
    this.mode = 1;
    this.source = source;
    this.context = context;
    this.first = first;
    this.second = second;
  }

  @Override
  public final Object invoke(Object p1, Object p2) {
    Object result;
    switch (this.mode) {
        case 0:
            result = MainActivity.stateDialogContent((Context)this.context, this.first, this.second, (a0.W_2)this.source, (a0.l) p1, (Integer) p2);
            return result;
        case 1:
            result = MainActivityKt.asyncContent((Z9.A_2)this.source, (Context)this.context, this.first, this.second, (a0.l) p1, (Integer) p2);
            return result;
        case 2:
            result = MainActivityKt.contextCallbackContent((Context)this.context, (N9.a_2)this.source, this.first, this.second, (a0.l) p1, (Integer) p2);
            return result;
        default:
            result = MainActivityKt.callbackPairContent((N9.g_2)this.context, (N9.a_2)this.source, this.first, this.second, (a0.l) p1, (Integer) p2);
            return result;
    }
  }

  public ContextInvoker2(Context context, a0.W_2 first, a0.W_2 second, a0.W_2 source) {
    this.mode = 0;
    this.context = context;
    this.first = first;
    this.second = second;
    this.source = source;
  }

  /**
   * For mode 2 the context must be a Context. For any other value, such as 3, it must be an
   * N9.g_2. A mismatched pair fails with ClassCastException when invoked.
   */
  public ContextInvoker2(Object context, N9.a_2 source, a0.W_2 first, a0.W_2 second, int mode) {
    this.mode = mode;
    this.context = context;
    this.source = source;
    this.first = first;
    this.second = second;
  }
}
