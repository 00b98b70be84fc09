/*
 * Captures a float scale, five state holders and a context. On invoke(p1, p2, p3) it passes all
 * seven in constructor order, followed by the cast J.c_2, a0.l and Integer arguments. They go to
 * the grid layout builder for mode 0 or the reader mode builder for any other mode.
 */
package io.melbenex.clarity;

import android.content.Context;

public final class SettingsInvoker3 implements N9.f_2 {
  public final int mode;

  public final float scale;

  public final a0.W_2 firstState;

  public final Context context;

  public final a0.W_2 secondState;

  public final a0.W_2 thirdState;

  public final a0.W_2 fourthState;

  public final a0.W_2 fifthState;

  /**
   * Parameter order matches the order both builders take. All five state holders share one type,
   * so swapping two of them here would quietly give each builder the wrong state.
   */
  public SettingsInvoker3(float scale, a0.W_2 firstState, Context context, a0.W_2 secondState, a0.W_2 thirdState, a0.W_2 fourthState, a0.W_2 fifthState, int mode) {
    this.mode = mode;
    this.scale = scale;
    this.firstState = firstState;
    this.context = context;
    this.secondState = secondState;
    this.thirdState = thirdState;
    this.fourthState = fourthState;
    this.fifthState = fifthState;
  }

  @Override
  public final Object invoke(Object p1, Object p2, Object p3) {
    Object result;
    switch (this.mode) {
        case 0:
            result = MainActivityKt.gridLayoutContent(this.scale, this.firstState, this.context, this.secondState, this.thirdState, this.fourthState, this.fifthState, (J.c_2)p1, (a0.l) p2, (Integer) p3);
            return result;
        default:
            result = MainActivityKt.readerModeContent(this.scale, this.firstState, this.context, this.secondState, this.thirdState, this.fourthState, this.fifthState, (J.c_2)p1, (a0.l) p2, (Integer) p3);
            return result;
    }
  }
}
