/*
 * Implements a four-argument callable for three unrelated uses. Each constructor fixes its own
 * mode and stores its arguments in the shared first, second and third fields. Mode 0 applies a
 * transform gesture from two s0.b_2 values and two Floats, mode 1 builds a navigation destination,
 * and mode 2 builds one subscription list item. invoke casts the stored fields back to the types
 * that mode's constructor put in them.
 */
package io.melbenex.clarity;

import android.content.Context;

import java.util.List;

public final class FourArgDispatcher implements N9.g_2 {
  public final int mode;

  public final a0.W_2 state;

  /**
   * Holds the F0.w_2 in mode 0, the MainActivity in mode 1 and the List in mode 2.
   */
  public final Object first;

  public final Object second;

  public final Object third;

  public FourArgDispatcher(F0.w_2 zoom, a0.W_2 state, a0.W_2 secondState, a0.W_2 thirdState) {
    this.mode = 0;
    this.first = zoom;
    this.state = state;
    this.second = secondState;
    this.third = thirdState;
  }

  @Override
  public final Object invoke(Object p1, Object p2, Object p3, Object p4) {
    Object result;
    switch (this.mode) {
        case 0:
            result = ChapterReaderActivity$ChapterReaderScreen$4$1$1$2$1.applyTransformGesture((F0.w_2)this.first, this.state, (a0.W_2)this.second, (a0.W_2)this.third, (s0.b_2)p1, (s0.b_2)p2, (Float)p3, (Float)p4);
            return result;
        case 1:
            result = MainActivity.navigationDestinationContent((MainActivity)this.first, (Context)this.second, this.state, (F3.H_2)this.third, (z.f_2)p1, (F3.l) p2, (a0.l) p3, (Integer)p4);
            return result;
        default:
            result = MainActivityKt.subscriptionListItem((List)this.first, (KofiSubscription)this.second, (Context)this.third, this.state, (M.v_2)p1, (Integer)p2, (a0.l) p3, (Integer)p4);
            return result;
    }
  }

  /**
   * Parameters are stored in a different order from how they arrive: activity goes to first,
   * context to second and navigation to third. This matches the argument order in the mode 1
   * branch.
   */
  public FourArgDispatcher(F3.H_2 navigation, a0.W_2 state, Context context, MainActivity activity) {
    this.mode = 1;
    this.first = activity;
    this.second = context;
    this.state = state;
    this.third = navigation;
  }

  public FourArgDispatcher(List items, KofiSubscription subscription, Context context, a0.W_2 state) {
    this.mode = 2;
    this.first = items;
    this.second = subscription;
    this.third = context;
    this.state = state;
  }
}
