/*
 * A Density fixing density and font scale at 1.0, so conversions through it leave values unscaled.
 */
package app.ui.scroll;

import androidx.compose.ui.unit.Density;

public final class FixedFontScale implements Density {

    @Override
    public float getDensity() {
        return 1.0f;
    }

    @Override
    public float getFontScale() {
        return 1.0f;
    }
}
