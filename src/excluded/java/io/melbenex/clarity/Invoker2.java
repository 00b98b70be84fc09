/*
 * Binds one target object to a two-argument callable. Depending on mode, it passes the target,
 * with the a0.l and Integer arguments, to a chapter-reader banner, a callback-based content
 * builder or the settings screen content.
 */
package io.melbenex.clarity;

public final class Invoker2 implements N9.e_2 {
  public final int mode;

  /**
   * Its runtime type must match the mode: a ChapterReaderActivity for 0, an N9.c_2 for 1, and a
   * SettingsActivity otherwise.
   */
  public final Object target;

  public Invoker2(Object target, int mode) {
    this.mode = mode;
    this.target = target;
  }

  @Override
  public final Object invoke(Object p1, Object p2) {
    Object result;
    switch (this.mode) {
        case 0:
            result = ChapterReaderActivity.renderPageUnavailableBanner((ChapterReaderActivity)this.target, (a0.l) p1, (Integer) p2);
            return result;
        case 1:
            result = MainActivityKt.callbackContent((N9.c_2)this.target, (a0.l) p1, (Integer) p2);
            return result;
        default:
            result = SettingsActivity.settingsScreenContent((SettingsActivity)this.target, (a0.l) p1, (Integer) p2);
            return result;
    }
  }
}
