/*
 * Binds a boolean to a three-argument callable. The call casts its arguments to H.p0_2, a0.l and
 * an int, then renders either LabeledText or HostPickerDialog with the bound boolean first.
 */
package io.melbenex.clarity;

public final class BooleanBoundInvoker implements N9.f_2 {
  public final int mode;

  public final boolean enabled;

  public BooleanBoundInvoker(boolean enabled, int mode) {
    this.mode = mode;
    this.enabled = enabled;
  }

  @Override
  public final Object invoke(Object p1, Object p2, Object p3) {
    int mode = this.mode;
    H.p0_2 scope = (H.p0_2) p1;
    a0.l composer = (a0.l) p2;
    // This is an unboxing cast, so a null p3 throws NullPointerException here, before any branch
    // runs.
    int changed = (Integer) p3;
    switch (mode) {
        case 0:
            return MainActivityKt.LabeledText(this.enabled, scope, composer, changed);
        default:
            return MainActivityKt.HostPickerDialog(this.enabled, scope, composer, changed);
    }
  }
}
