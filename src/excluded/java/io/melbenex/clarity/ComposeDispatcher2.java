/*
 * Holds the arguments for one of three composable content builders and supplies them when
 * invoke(p1, p2) is called, with p1 cast to a0.l and p2 to Integer. The first constructor always
 * sets mode 2, for the anime card. The second takes a String subject and lets the caller choose
 * the mode for the search or query field. The subject and callback fields are shared by both
 * shapes and are cast back in each branch.
 */
package io.melbenex.clarity;

import android.content.Context;

public final class ComposeDispatcher2 implements N9.e_2 {
  public final int mode;

  public final Context context;

  /**
   * Holds a String in modes 0 and 1 and an Anime in mode 2. The mode must match: calling the
   * String constructor with mode 2 makes the Anime cast fail with ClassCastException.
   */
  public final Object subject;

  /**
   * Holds an N9.c_2 for modes 0 and 1 and an N9.a_2 for mode 2, and the branch casts it back to
   * match.
   */
  public final z9.e_2 callback;

  public final N9.a_2 loader;

  public final a0.W_2 firstState;

  public final a0.W_2 secondState;

  public ComposeDispatcher2(Context context, Anime subject, N9.a_2 loader, a0.W_2 firstState, a0.W_2 secondState, N9.a_2 callback) {
    this.mode = 2;
    this.context = context;
    this.subject = subject;
    this.loader = loader;
    this.callback = callback;
    this.firstState = firstState;
    this.secondState = secondState;
  }

  @Override
  public final Object invoke(Object p1, Object p2) {
    Object result;
    switch (this.mode) {
        case 0:
            result = MainActivityKt.searchFieldContent((String)this.subject, (N9.c_2)this.callback, this.context, this.loader, this.firstState, this.secondState, (a0.l) p1, (Integer) p2);
            return result;
        case 1:
            result = MainActivityKt.queryFieldContent((String)this.subject, (N9.c_2)this.callback, this.context, this.loader, this.firstState, this.secondState, (a0.l) p1, (Integer) p2);
            return result;
        default:
            // Argument order differs from the other branches: the context comes first, and the
            // callback follows the loader.
            result = MainActivityKt.animeCardContent(this.context, (Anime)this.subject, this.loader, (N9.a_2)this.callback, this.firstState, this.secondState, (a0.l) p1, (Integer) p2);
            return result;
    }
  }

  public ComposeDispatcher2(String subject, N9.c_2 callback, Context context, N9.a_2 loader, a0.W_2 firstState, a0.W_2 secondState, int mode) {
    this.mode = mode;
    this.subject = subject;
    this.callback = callback;
    this.context = context;
    this.loader = loader;
    this.firstState = firstState;
    this.secondState = secondState;
  }
}
