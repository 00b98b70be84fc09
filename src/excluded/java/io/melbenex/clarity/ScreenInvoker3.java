/*
 * Binds one target to a three-argument callable and lets the mode choose among nine static
 * targets. It casts the target and the first two arguments to the types that target takes.
 */
package io.melbenex.clarity;

public final class ScreenInvoker3 implements N9.f_2 {
  public final int mode;

  public final Object target;

  public ScreenInvoker3(Object target, int mode) {
    this.mode = mode;
    this.target = target;
  }

  @Override
  public final Object invoke(Object p1, Object p2, Object p3) {
    // Most branches treat p1 as a scope-like value (J.c_2, H.p0_2, K.m, H.T_2 or H.x_2) and p2 as
    // a0.l. Mode 1 instead reads p1 and p2 as Strings for an episode action, so callers using that
    // mode must pass different argument types.
    switch (this.mode) {
        case 0:
            return ChapterReaderActivity.readerScopedContent((ChapterReaderActivity)this.target, (J.c_2)p1, (a0.l) p2, (Integer) p3);
        case 1:
            return EpisodeDetailActivity.onEpisodeAction((EpisodeDetailActivity)this.target, (String)p1, (String)p2, (Integer) p3);
        case 2:
            return MainActivityKt.settingsContent((N9.c_2)this.target, (J.c_2)p1, (a0.l) p2, (Integer) p3);
        case 3:
            return MainActivityKt.activityScreenContent((EpisodesViewModel)this.target, (J.c_2)p1, (a0.l) p2, (Integer) p3);
        case 4:
            // Here the bound target is an Integer, so the constructor must receive a boxed int for
            // mode 4.
            return MainActivityKt.ConfigureScaffold((Integer)this.target, (H.p0_2)p1, (a0.l) p2, (Integer) p3);
        case 5:
            return MainActivityKt.appNavigationContent((F3.s_2)this.target, (K.m)p1, (a0.l) p2, (Integer) p3);
        case 6:
            return MainActivityKt.GetStartedContent((k0.r_2)this.target, (H.p0_2)p1, (a0.l) p2, (Integer) p3);
        case 7:
            return MainActivityKt.BuildComposeUi((Anime)this.target, (H.T_2)p1, (a0.l) p2, (Integer) p3);
        default:
            return MainActivityKt.subscriberActionsContent((KofiSubscriber)this.target, (H.x_2)p1, (a0.l) p2, (Integer) p3);
    }
  }
}
