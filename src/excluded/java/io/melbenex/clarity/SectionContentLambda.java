/*
 * Binds a UserSettings into a two-argument composable callback. mode selects buildSectionHeader
 * (0), buildSectionList (1), buildSectionFooter (2), or buildSectionEmpty for any other value, and
 * each receives the settings, ComposerHandle and unboxed int.
 */
package io.melbenex.clarity;

import functions.ComposeLambdaTwoArg;
import runtime.ComposerHandle;
import app.navigation.UserSettings;

public final class SectionContentLambda implements ComposeLambdaTwoArg {
    public final int mode;
    public final UserSettings settings;

    public SectionContentLambda(UserSettings usersettings, int i) {
        this.mode = i;
        this.settings = usersettings;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = mode;
        // The casts run before the switch, so argument errors surface identically in all four
        // branches.
        ComposerHandle composerhandle = (ComposerHandle) obj;
        int intValue = ((Integer) obj2).intValue();
        switch (i) {
            case 0: return MainActivityKt.buildSectionHeader(settings, composerhandle, intValue);
            case 1: return MainActivityKt.buildSectionList(settings, composerhandle, intValue);
            case 2: return MainActivityKt.buildSectionFooter(settings, composerhandle, intValue);
            default: return MainActivityKt.buildSectionEmpty(settings, composerhandle, intValue);
        }
    }
}
