/*
 * Binds one state holder to a single-argument callable. invoke(p1) casts p1 to the type the chosen
 * target expects and passes it, with the captured state, to one of thirty static setters picked by
 * mode. The setters cover text, flag, number, selection, anime, exception and r0.s_2 values. One
 * state field serves all of them, and only the mode tells them apart. The setter's return value
 * goes straight back to the caller.
 */
package io.melbenex.clarity;

public final class ArgBoundSingleInvoker implements N9.c_2 {
  /**
   * Set once at construction and never changed. Values 0 to 28 each name a specific setter, and
   * anything else, negatives included, reaches setFullscreen in the default branch.
   */
  public final int mode;

  public final a0.W_2 state;

  public ArgBoundSingleInvoker(a0.W_2 state, int mode) {
    this.mode = mode;
    this.state = state;
  }

  @Override
  public final Object invoke(Object p1) {
    Object result;
    // The cast on p1 is only checked when it runs: a String passed where mode 4 expects a Boolean
    // fails with ClassCastException. Whoever creates an instance must pair each mode with the
    // value type its setter takes. A null p1 passes every reference cast, and what happens then is
    // up to the setter.
    switch (this.mode) {
        case 0:
            result = MainActivity$AppNavigation$3$1$9$1$1.selectAnime(this.state, (Anime)p1);
            return result;
        case 1:
            result = MainActivityKt$KofiSubscriptionScreen$3$1$3$1.updateText(this.state, (String)p1);
            return result;
        case 2:
            result = DownloadActivityKt.setDownloadText(this.state, (String)p1);
            return result;
        case 3:
            result = MainActivity.setInputText(this.state, (String)p1);
            return result;
        case 4:
            result = MainActivity.setFlag(this.state, (Boolean)p1);
            return result;
        case 5:
            // Modes 5 and 17 both take an r0.s_2 value but send it to different setters, so the
            // mode number alone decides which state is written.
            result = MainActivityKt.setChoice(this.state, (r0.s_2)p1);
            return result;
        case 6:
            result = MainActivityKt.setQuery(this.state, (String)p1);
            return result;
        case 7:
            result = MainActivityKt.setExpanded(this.state, (Boolean)p1);
            return result;
        case 8:
            result = MainActivityKt.setEmail(this.state, (String)p1);
            return result;
        case 9:
            result = MainActivityKt.setVisible(this.state, (Boolean)p1);
            return result;
        case 10:
            result = MainActivityKt.setLoading(this.state, (Boolean)p1);
            return result;
        case 11:
            result = MainActivityKt.setShowDialog(this.state, (Boolean)p1);
            return result;
        case 12:
            result = MainActivityKt.setSelectedAnime(this.state, (Anime)p1);
            return result;
        case 13:
            result = MainActivityKt.setMenuOpen(this.state, (Boolean)p1);
            return result;
        case 14:
            result = MainActivityKt.setPassword(this.state, (String)p1);
            return result;
        case 15:
            result = MainActivityKt.setUsername(this.state, (String)p1);
            return result;
        case 16:
            result = MainActivityKt.setChecked(this.state, (Boolean)p1);
            return result;
        case 17:
            result = MainActivityKt.setLayoutResult(this.state, (r0.s_2)p1);
            return result;
        case 18:
            result = MainActivityKt.setMessage(this.state, (String)p1);
            return result;
        case 19:
            result = MainActivityKt.setEnabledFlag(this.state, (Boolean)p1);
            return result;
        case 20:
            result = MainActivityKt.setIndex(this.state, (Integer)p1);
            return result;
        case 21:
            result = MainActivityKt.setAnimeState(this.state, (Anime)p1);
            return result;
        case 22:
            result = MainActivityKt.setErrorText(this.state, (String)p1);
            return result;
        case 23:
            result = MainActivityKt.setUrl(this.state, (String)p1);
            return result;
        case 24:
            result = MainActivityKt.setRefreshing(this.state, (Boolean)p1);
            return result;
        case 25:
            result = MainActivityKt.setTitle(this.state, (String)p1);
            return result;
        case 26:
            result = MainActivityKt.setError(this.state, (Exception)p1);
            return result;
        case 27:
            result = MainActivityKt.setSelected(this.state, (Boolean)p1);
            return result;
        case 28:
            result = MainActivityKt.setPlaying(this.state, (Boolean)p1);
            return result;
        default:
            // Reached by mode 29 and by any other value outside 0 to 28.
            result = MainActivityKt.setFullscreen(this.state, (Boolean)p1);
            return result;
    }
  }
}
