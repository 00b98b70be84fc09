/*
 * Maps an integer mode to one single-argument function that captures nothing but the mode.
 * invoke(p1) casts p1 to the parameter type of the chosen static target and returns that target's
 * result. The targets include navigation option setup, regex match handling, page keys, card
 * scaling, ad loading and display, value formatting and text transforms.
 */
package io.melbenex.clarity;

import android.content.Context;

public final class SingleArgDispatcher implements N9.c_2 {
  /**
   * Selects among 28 numbered cases and a default. Mode 28, like any unlisted value, reaches
   * planningItemKey.
   */
  public final int mode;

  public SingleArgDispatcher(int mode) {
    this.mode = mode;
  }

  @Override
  public final Object invoke(Object p1) {
    Object result;
    // p1's type must match the mode: for example, mode 8 expects a Context and mode 17 a W9.k_2.
    // Passing a String to either fails with ClassCastException.
    switch (this.mode) {
        case 0:
            result = MainActivity$AppNavigation$1$1.applyOptions((F3.Q_2)p1);
            return result;
        case 1:
            result = MainActivity$AppNavigation$2$1.applyRouteOptions((F3.Q_2)p1);
            return result;
        case 2:
            result = MainActivityKt$SearchBar$fetchSuggestions$1.handleResult((Boolean)p1);
            return result;
        case 3:
            result = MainActivityKt$fetchVidmolyUrl$2.extractMatch((W9.k_2)p1);
            return result;
        case 4:
            result = ChapterReaderActivity.stablePageKey((ChapterReaderActivity.MangaPage)p1);
            return result;
        case 5:
            result = ChapterReaderActivity.mapPageString((String)p1);
            return result;
        case 6:
            result = DownloadActivityKt.applyCardScale((t0.u_2)p1);
            return result;
        case 7:
            result = DownloadActivityKt.resetCardScale((t0.u_2)p1);
            return result;
        case 8:
            // Modes 8 to 11 all take a Context and differ only in which ad action runs.
            result = InterstitialAdManager.loadAdFor((Context)p1);
            return result;
        case 9:
            result = InterstitialAdManager.showAdFor((Context)p1);
            return result;
        case 10:
            result = InterstitialAdManager.preloadAdFor((Context)p1);
            return result;
        case 11:
            result = InterstitialAdManager.dismissAdFor((Context)p1);
            return result;
        case 12:
            result = MainActivityKt.formatByte((Byte)p1);
            return result;
        case 13:
            // Mode 13 casts p1 to Void, so the only value it can accept is null.
            result = MainActivityKt.handleVoidResult((Void)p1);
            return result;
        case 14:
            result = MainActivityKt.formatIndex((Integer)p1);
            return result;
        case 15:
            result = MainActivityKt.transformTitle((String)p1);
            return result;
        case 16:
            result = MainActivityKt.transformGenre((String)p1);
            return result;
        case 17:
            result = MainActivityKt.matchGroupValue((W9.k_2)p1);
            return result;
        case 18:
            result = MainActivityKt.formatCount((Integer)p1);
            return result;
        case 19:
            result = MainActivityKt.formatNumber((Integer)p1);
            return result;
        case 20:
            result = MainActivityKt.transformName((String)p1);
            return result;
        case 21:
            result = MainActivityKt.transformLink((String)p1);
            return result;
        case 22:
            result = MainActivityKt.transformLabel((String)p1);
            return result;
        case 23:
            result = MainActivityKt.applyLayerTransform((t0.u_2)p1);
            return result;
        case 24:
            result = MainActivityKt.drawBackdrop((q0.c_2)p1);
            return result;
        case 25:
            result = MainActivityKt.transformSearchTerm((String)p1);
            return result;
        case 26:
            result = MainActivityKt.handleToggleResult((Boolean)p1);
            return result;
        case 27:
            result = MangaReaderGlideModule.mapModelUrl((String)p1);
            return result;
        default:
            result = PlanningActivityKt.planningItemKey((K.o_2)p1);
            return result;
    }
  }
}
