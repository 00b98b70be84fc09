/*
 * No-argument callback bound to a single state holder. invoke dispatches on selector to one of
 * thirty static functions in DownloadActivityKt, MainActivity and MainActivityKt, and each of them
 * receives only that state. Each call site picks its behaviour only by the integer it passes to
 * the constructor, so renumbering any case silently rewires every caller that uses that number.
 */
package io.melbenex.clarity;

import N9.a_2;

public final class SwitchedArgThunk implements a_2 {

    /**
     * Values 0 to 28 map to explicit cases, and every other value, including negatives, reaches
     * updateDownloadState.
     */
    public final int selector;
    public final a0.W_2 state;

    public SwitchedArgThunk(a0.W_2 mutableState, int i) {
        this.selector = i;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            // Selectors 0 to 3 route to DownloadActivityKt handlers.
            case 0:
                return DownloadActivityKt.clearDeleteConfirm(this.state);
            case 1:
                return DownloadActivityKt.dismissDownloadEvent(this.state);
            case 2:
                return DownloadActivityKt.clearDownloadEvent(this.state);
            case 3:
                return DownloadActivityKt.clearCancelState(this.state);
            // Selectors 4 and 5 call static methods on MainActivity rather than MainActivityKt.
            case 4:
                return MainActivity.updateExitState(this.state);
            case 5:
                return MainActivity.updatePermissionState(this.state);
            // Selectors from 6 up, including the default, all go to MainActivityKt.
            case 6:
                return MainActivityKt.updateSearchState(this.state);
            case 7:
                return MainActivityKt.updateFilterState(this.state);
            case 8:
                return MainActivityKt.updateSortState(this.state);
            case 9:
                return MainActivityKt.updateMenuState(this.state);
            case 10:
                return MainActivityKt.updateDialogState(this.state);
            case 11:
                return MainActivityKt.updateSheetState(this.state);
            case 12:
                return MainActivityKt.updateDeleteState(this.state);
            case 13:
                return MainActivityKt.updateInfoState(this.state);
            case 14:
                return MainActivityKt.updateLogoutState(this.state);
            case 15:
                return MainActivityKt.updateSupportState(this.state);
            case 16:
                return MainActivityKt.updateSourceState(this.state);
            case 17:
                return MainActivityKt.updateQualityState(this.state);
            case 18:
                return MainActivityKt.updateDescriptionState(this.state);
            case 19:
                return MainActivityKt.updateVersionState(this.state);
            case 20:
                return MainActivityKt.updateResetState(this.state);
            case 21:
                return MainActivityKt.updateLoginState(this.state);
            case 22:
                return MainActivityKt.updateProfileState(this.state);
            case 23:
                return MainActivityKt.updateHistoryState(this.state);
            case 24:
                return MainActivityKt.updateFavoritesState(this.state);
            case 25:
                return MainActivityKt.updateNotificationState(this.state);
            case 26:
                return MainActivityKt.updateThemeState(this.state);
            case 27:
                return MainActivityKt.updateLanguageState(this.state);
            case 28:
                return MainActivityKt.updatePlayerState(this.state);
            default:
                return MainActivityKt.updateDownloadState(this.state);
        }
    }
}
