/*
 * Runs one of three MainActivityKt actions on a captured PassThroughLoadingOverlay (mode 0 hide, 1
 * show, 2 remove) or, for any other mode, AnimeSamaVideoExtractor.runExtraction on a captured
 * extractor. The target's type must match its mode's cast.
 */
package io.melbenex.clarity;

/**
 * Runs a loading-overlay update or a video extractor step.
 */
public final class OverlayRunnable implements Runnable {

    public final int mode;
    public final Object target;

    public OverlayRunnable(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: MainActivityKt.hideOverlay((PassThroughLoadingOverlay) target); break;
            case 1: MainActivityKt.showOverlay((PassThroughLoadingOverlay) target); break;
            case 2: MainActivityKt.removeOverlay((PassThroughLoadingOverlay) target); break;
            default: AnimeSamaVideoExtractor.runExtraction((AnimeSamaVideoExtractor) target); break;
        }
    }
}
