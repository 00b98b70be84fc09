/*
 * No-argument callback that passes the captured s_2 to one of eight MainActivityKt navigation
 * functions picked by mode. Modes 0 to 6 select home, search, library, profile, history, favorites
 * and calendar in that order, and every other value calls navigateBack.
 */
package io.melbenex.clarity;

import F3.s_2;
import N9.a_2;

/**
 * No-argument action on the captured navigation source, chosen by mode.
 */
public final class ProviderSupplier implements a_2 {

    public final int mode;
    public final s_2 source;

    public ProviderSupplier(s_2 source, int mode) {
        this.mode = mode;
        this.source = source;
    }

    @Override
    public Object invoke() {
        switch (mode) {
            case 0: return MainActivityKt.navigateToHome(source);
            case 1: return MainActivityKt.navigateToSearch(source);
            case 2: return MainActivityKt.navigateToLibrary(source);
            case 3: return MainActivityKt.navigateToProfile(source);
            case 4: return MainActivityKt.navigateToHistory(source);
            case 5: return MainActivityKt.navigateToFavorites(source);
            case 6: return MainActivityKt.navigateToCalendar(source);
            // Negative modes and every mode from 7 upward land here.
            default: return MainActivityKt.navigateBack(source);
        }
    }
}
