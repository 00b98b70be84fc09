/*
 * FileFilter whose accept delegates to acceptsEpisodeFile when selector is 0 and to
 * acceptsPartialFile for any other value; it holds no other state, so instances with the same
 * selector behave identically.
 */
package io.melbenex.clarity;

import java.io.File;
import java.io.FileFilter;

public final class SwitchedFileFilter implements FileFilter {

    public final int selector;

    public SwitchedFileFilter(int i) {
        this.selector = i;
    }

    @Override
    public final boolean accept(File file) {
        switch (this.selector) {
            case 0:
                return MainActivityKt.acceptsEpisodeFile(file);
            default:
                return MainActivityKt.acceptsPartialFile(file);
        }
    }
}
