/*
 * Two float constants plus a test treating NaN or any magnitude below 0.5 as negligible.
 */
package app.ui.scroll;

public abstract class ScrollDefaults {
    public static final float MinDelta = 6;
    public static final float MaxDelta = 1;

    public static boolean isNegligible(final float value) {
        return Float.isNaN(value) || Math.abs(value) < 0.5f;
    }
}
