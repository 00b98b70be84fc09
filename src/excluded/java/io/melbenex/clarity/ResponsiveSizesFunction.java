/*
 * Carries a ResponsiveSizes and a text and, on a two-argument invoke, passes them on with the
 * first argument cast to l and the second as an int. The target is sizedLabelContent for kind 0
 * and sizedTitleContent otherwise.
 */
package io.melbenex.clarity;

import N9.e_2;
import a0.l;

// Routes invoke() to the sized composable body selected by kind.
public final class ResponsiveSizesFunction implements e_2 {
    public final int kind;
    public final ResponsiveSizes sizes;
    public final String text;

    public ResponsiveSizesFunction(ResponsiveSizes sizes, String text, int kind) {
        this.kind = kind;
        this.sizes = sizes;
        this.text = text;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // A null second argument fails here regardless of kind.
        int intValue = ((Integer) obj2).intValue();
        switch (this.kind) {
            case 0:
                return MainActivityKt.sizedLabelContent(this.sizes, this.text, (l) obj, intValue);
            default:
                return MainActivityKt.sizedTitleContent(this.sizes, this.text, (l) obj, intValue);
        }
    }
}
