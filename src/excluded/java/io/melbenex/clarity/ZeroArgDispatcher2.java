/*
 * Provides a stateless no-argument callback whose mode picks one of twelve static calls spread
 * across MainActivityKt$downloadEpisode$2, DohHttp, DownloadActivityKt, MainActivity,
 * MainActivityKt and PlanningActivity. Because no state is captured, a call's effect and return
 * value come entirely from the static method selected, and each branch returns that method's
 * result to the caller.
 */
package io.melbenex.clarity;

import functions.NoArgFunction;

public final class ZeroArgDispatcher2 implements NoArgFunction {
    public final int mode;

    public ZeroArgDispatcher2(int i) {
        this.mode = i;
    }

    @Override
    public final Object invoke() {
        // Modes 1 and 2 return whatever the DohHttp builders produce rather than running an
        // action. Every value from 11 up, and every negative value, reaches the PlanningActivity
        // default.
        switch (mode) {
            case 0:
                return MainActivityKt$downloadEpisode$2.onDownloadEpisode();
            case 1:
                return DohHttp.buildCloudflareDns();
            case 2:
                return DohHttp.httpClient();
            case 3:
                return DownloadActivityKt.emptyAction();
            case 4:
                return MainActivity.refreshAnimeList();
            case 5:
                return MainActivity.clearCache();
            case 6:
                return MainActivity.openSettings();
            case 7:
                return MainActivity.navigateBack();
            case 8:
                return MainActivityKt.loadSchedule();
            case 9:
                return MainActivityKt.reloadSchedule();
            case 10:
                return MainActivityKt.syncSubscriptions();
            default:
                return io.melbenex.clarity.PlanningActivity.emptyAction();
        }
    }
}
