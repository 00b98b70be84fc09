/*
 * Captures a J.C_2 source and, on each invoke(), reads a fresh index from it through one of two
 * getters chosen by mode.
 */
package io.melbenex.clarity;

public final class ChapterPageCountThunk implements N9.a_2 {
  public final int mode;

  public final J.C_2 source;

  public ChapterPageCountThunk(J.C_2 source, int mode) {
    this.mode = mode;
    this.source = source;
  }

  @Override
  public final Object invoke() {
    int value;
    switch (this.mode) {
        case 0:
            value = ChapterReaderActivity$ChapterReaderScreen$1$1.getFirstVisibleIndex(this.source);
            break;
        default:
            value = ChapterReaderActivity$ChapterReaderScreen$2$1.getFirstVisibleItemIndex(this.source);
            break;
    }

    // The int result is auto-boxed to an Integer to fit the Object return type.
    return value;
  }
}
