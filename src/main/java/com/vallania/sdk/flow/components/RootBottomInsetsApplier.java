/*
 * Pads a container on the left, right and bottom so its content stays clear of system bars.
 * installInsetsListener attaches a listener and requests an insets pass. Each pass goes through
 * applyWindowInsets, which calls computeInsets when the getter is absent or enabled and uses zeros
 * otherwise. The top padding is always kept. The insets are returned unconsumed, so child views
 * still receive them.
 */
package com.vallania.sdk.flow.components;

import android.graphics.Insets;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.vallania.sdk.base.common.ErrorLogger;

/**
 * Dynamically move the "clickable root container" up when system gesture bar / navigation bar
 * overlaps it, by applying left, right and bottom padding to the passed-in container.
 */
public final class RootBottomInsetsApplier {
    /**
     * Queried on every insets pass, so a change takes effect on the next pass; a null getter
     * counts as enabled.
     */
    public interface EnabledGetter {
        boolean isEnabled();
    }

    public static void installInsetsListener(FrameLayout container, EnabledGetter enabledGetter) {
        if (container == null) return;
        try {
            container.setOnApplyWindowInsetsListener((view, windowInsets) -> applyWindowInsets(enabledGetter, view, windowInsets));
            // Triggers a pass right away so padding applies without waiting for the next system
            // insets change.
            container.requestApplyInsets();
        } catch (Throwable e) {
            ErrorLogger.log("    >> [RootBottomInsetsApplier] install failed: ", e);
        }
    }

    public static WindowInsets applyWindowInsets(EnabledGetter enabledGetter, View container, WindowInsets insets) {
        try {
            InsetsValues v = InsetsValues.EMPTY;
            // When disabled, EMPTY resets left, right and bottom padding to zero, undoing padding
            // applied earlier.
            if (enabledGetter == null || enabledGetter.isEnabled()) {
                v = computeInsets(insets);
            }

            int left = v.left;
            int right = v.right;
            int bottom = v.bottom;

            // setPadding is skipped when all three values already match.
            if (container.getPaddingLeft() != left || container.getPaddingRight() != right || container.getPaddingBottom() != bottom) {
                container.setPadding(left, container.getPaddingTop(), right, bottom);
            }
        } catch (Throwable e) {
            ErrorLogger.log("    >> [RootBottomInsetsApplier] onApplyWindowInsets failed: ", e);
        }

        return insets;
    }

    public static InsetsValues computeInsets(WindowInsets insets) {
        if (insets == null) return InsetsValues.EMPTY;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // We read navigation bars with visibility ignored, plus tappable element insets.
            int left = 0;
            int right = 0;
            int bottom = 0;

            try {
                // Ignoring visibility keeps the padding stable while the navigation bar is
                // temporarily hidden.
                Insets navIgnoringVisibility =
                        insets.getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars());
                if (navIgnoringVisibility != null) {
                    left = navIgnoringVisibility.left;
                    right = navIgnoringVisibility.right;
                    bottom = navIgnoringVisibility.bottom;
                }
            } catch (Throwable ignored) {
            }

            try {
                Insets tappable =
                        insets.getInsets(WindowInsets.Type.tappableElement());
                if (tappable != null) {
                    // Each side takes the larger of the two sources; for example, a navigation
                    // bottom of 48 and a tappable bottom of 0 give 48.
                    left = Math.max(left, tappable.left);
                    right = Math.max(right, tappable.right);
                    bottom = Math.max(bottom, tappable.bottom);
                }
            } catch (Throwable ignored) {
            }

            return new InsetsValues(left, right, bottom);
        }

        // Before Android R, the system window insets are used; only their left, right and bottom
        // values are read.
        try {
            return new InsetsValues(
                    insets.getSystemWindowInsetLeft(),
                    insets.getSystemWindowInsetRight(),
                    insets.getSystemWindowInsetBottom()
            );
        } catch (Throwable e) {
            return InsetsValues.EMPTY;
        }
    }

    /**
     * Immutable per-side values; EMPTY is the shared all-zero result used for null input, disabled
     * state and failures.
     */
    public static final class InsetsValues {
        public static final InsetsValues EMPTY = new InsetsValues(0, 0, 0);

        public final int left;
        public final int right;
        public final int bottom;

        public InsetsValues(int left, int right, int bottom) {
            this.left = left;
            this.right = right;
            this.bottom = bottom;
        }
    }
}
