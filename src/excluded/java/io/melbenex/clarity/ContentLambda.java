/*
 * Captures an Anime plus per-use values through one of three constructors, each of which fixes its
 * own branch. On invoke it forwards them, with the two call arguments, to the matching static
 * content function. The generic fields change meaning by branch: arg1 is a Context or a String,
 * arg2 a c_2 or a String, and arg3 an r_2 or an a_2. A field must only be read through the branch
 * that wrote it.
 */
package io.melbenex.clarity;

import N9.a_2;
import N9.c_2;
import N9.e_2;
import a0.l;
import m0.r_2;

import android.content.Context;

public final class ContentLambda implements e_2 {
    public final int branch;
    public final Anime arg0;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;
    public final int index;
    public final int flags;

    /**
     * Branch 0 keeps the context in arg1 and stores the downloadSeverState value in index.
     */
    public ContentLambda(Anime anime, Context context, c_2 onItemSelected, r_2 modifier, int downloadSeverState, int flags) {
        this.branch = 0;
        this.arg0 = anime;
        this.arg1 = context;
        this.arg2 = onItemSelected;
        this.arg3 = modifier;
        this.index = downloadSeverState;
        this.flags = flags;
    }

    /**
     * Branch 1 stores onDownload in arg3 and onError in arg2, the reverse of their parameter
     * order. invoke reads them back in the same swapped positions.
     */
    public ContentLambda(Anime anime, String url, int index, a_2 onDownload, c_2 onError, int flags) {
        this.branch = 1;
        this.arg0 = anime;
        this.arg1 = url;
        this.index = index;
        this.arg3 = onDownload;
        this.arg2 = onError;
        this.flags = flags;
    }

    /**
     * Branch 2 keeps parameter order: secondText goes in arg2 and action in arg3.
     */
    public ContentLambda(Anime anime, String text, int index, String secondText, a_2 action, int flags) {
        this.branch = 2;
        this.arg0 = anime;
        this.arg1 = text;
        this.index = index;
        this.arg2 = secondText;
        this.arg3 = action;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // branch is final and only these constructors set it, so each cast below matches what was
        // stored. The constructors only ever set 0, 1 or 2, so the default case is reached only
        // through branch 2.
        switch (this.branch) {
            case 0:
                return MainActivityKt.animeContextContent(this.arg0, (Context) this.arg1, (c_2) this.arg2, (r_2) this.arg3, this.index, this.flags, (l) obj, (Integer) obj2);
            case 1:
                return MainActivityKt.animeActionContent(this.arg0, (String) this.arg1, this.index, (a_2) this.arg3, (c_2) this.arg2, this.flags, (l) obj, (Integer) obj2);
            default:
                return MainActivityKt.animeTextContent(this.arg0, (String) this.arg1, this.index, (String) this.arg2, (a_2) this.arg3, this.flags, (l) obj, (Integer) obj2);
        }
    }
}
