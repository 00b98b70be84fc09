/*
 * Captures a target, an m0.r_2 state and two ints. On invoke(p1, p2) it passes all four unchanged,
 * with the a0.l and Integer arguments, to one of four content builders chosen by mode.
 */
package io.melbenex.clarity;

public final class ScreenArgsInvoker implements N9.e_2 {
  public final int mode;

  /**
   * Holds a ChapterReaderActivity for mode 0, a String for 1, a KofiSubscription for 2, and a
   * KofiSubscriber for 3 or any other value. A mismatch fails the cast with ClassCastException.
   */
  public final Object target;

  public final m0.r_2 state;

  /**
   * Passed on without range checks, so the builders receive exactly the values given to the
   * constructor.
   */
  public final int index;

  public final int count;

  public ScreenArgsInvoker(Object target, m0.r_2 state, int index, int count, int mode) {
    this.mode = mode;
    this.target = target;
    this.state = state;
    this.index = index;
    this.count = count;
  }

  @Override
  public final Object invoke(Object p1, Object p2) {
    Object result;
    switch (this.mode) {
        case 0:
            result = ChapterReaderActivity.renderUnavailableFallback((ChapterReaderActivity) this.target, this.state, this.index, this.count, (a0.l) p1, (Integer) p2);
            return result;
        case 1:
            result = MainActivityKt.stringItemContent((String) this.target, this.state, this.index, this.count, (a0.l) p1, (Integer) p2);
            return result;
        case 2:
            result = MainActivityKt.subscriptionCardContent((KofiSubscription) this.target, this.state, this.index, this.count, (a0.l) p1, (Integer) p2);
            return result;
        default:
            result = MainActivityKt.subscriberCardContent((KofiSubscriber) this.target, this.state, this.index, this.count, (a0.l) p1, (Integer) p2);
            return result;
    }
  }
}
