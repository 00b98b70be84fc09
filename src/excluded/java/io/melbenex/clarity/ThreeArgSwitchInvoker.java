/*
 * Captures four state holders. On invoke(p1, p2, p3) it passes them in constructor order, with the
 * cast J.c_2, a0.l and Integer arguments, to the text scroll content for mode 0 or to the
 * navigation section content for any other mode.
 */
package io.melbenex.clarity;

public final class ThreeArgSwitchInvoker implements N9.f_2 {
  public final int mode;

  public final a0.W_2 firstState;

  public final a0.W_2 secondState;

  public final a0.W_2 thirdState;

  public final a0.W_2 fourthState;

  /**
   * All four parameters share one type, so the compiler cannot catch a swap. The order here is the
   * order both targets receive.
   */
  public ThreeArgSwitchInvoker(a0.W_2 firstState, a0.W_2 secondState, a0.W_2 thirdState, a0.W_2 fourthState, int mode) {
    this.mode = mode;
    this.firstState = firstState;
    this.secondState = secondState;
    this.thirdState = thirdState;
    this.fourthState = fourthState;
  }

  @Override
  public final Object invoke(Object p1, Object p2, Object p3) {
    Object result;
    switch (this.mode) {
        case 0:
            result = MainActivityKt.textScrollContent(this.firstState, this.secondState, this.thirdState, this.fourthState, (J.c_2)p1, (a0.l) p2, (Integer) p3);
            return result;
        default:
            result = MainActivityKt.navigationSectionContent(this.firstState, this.secondState, this.thirdState, this.fourthState, (J.c_2)p1, (a0.l) p2, (Integer) p3);
            return result;
    }
  }
}
