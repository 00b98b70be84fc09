/*
 * Packs one of three rendering calls into a two-argument lambda: a constructor fixes mode, target
 * and flag, and invoke casts its arguments to a ComposerHandle and an Integer and passes them,
 * with the stored flag and target, to the renderer that mode selects.
 */
package app.ads.video;

import functions.ComposeLambdaTwoArg;

import composer.ChangeFlags;
import composer.ComposerHandle;

import io.melbenex.clarity.ChapterReaderActivity;
import io.melbenex.clarity.Destination;
import io.melbenex.clarity.MainActivityKt;

import mappers.AdErrorMapper;

import results.ComposableResult;

public final class ActionDispatcher implements ComposeLambdaTwoArg {
    // Selects the invoke branch; fixed by the constructor that was used
    public final int mode;
    /**
     * Holds a ComposeLambdaTwoArg, a ChapterReaderActivity or a Destination to match mode; invoke
     * casts it back by mode, so the pairing set by each constructor must hold.
     */
    public final Object target;
    public final boolean flag;
    /**
     * The int parameter is accepted but not stored.
     */
    public ActionDispatcher(boolean arg, ComposeLambdaTwoArg lambda, int i) {
        this.mode = 0;
        this.flag = arg;
        this.target = lambda;
    }
    public ActionDispatcher(boolean arg, Destination destination) {
        this.mode = 2;
        this.flag = arg;
        this.target = destination;
    }
    public ActionDispatcher(ChapterReaderActivity activity, boolean streaming) {
        this.mode = 1;
        this.target = activity;
        this.flag = streaming;
    }
    @Override
    public final Object invoke(Object o0, Object o1) {
        switch (mode) {
            case 0: {
                ComposeLambdaTwoArg l = (ComposeLambdaTwoArg) target;
                ComposerHandle ct = (ComposerHandle) o0;
                Integer v0 = (Integer) o1;
                // Calling getClass makes a null Integer throw NullPointerException; the value
                // itself is not used, the change flags coming from ChangeFlags.update(1) instead.
                v0.getClass();
                int ci = ChangeFlags.update(1);
                AdErrorMapper.render(this.flag, l, ct, ci);

                return ComposableResult.INSTANCE;
            }
            case 1: {
                ChapterReaderActivity act = (ChapterReaderActivity) target;
                ComposerHandle c = (ComposerHandle) o0;
                Integer v = (Integer) o1;
                Object result = ChapterReaderActivity.renderChapterReaderScreen(act, this.flag, c, v.intValue());
                return result;
            }
            // Mode 2 lands here; the constructors set only 0, 1 or 2.
            default: {
                Destination destination = (Destination)target;
                return MainActivityKt.renderDestination(flag, destination, (ComposerHandle)o0, (Integer)o1);
            }
        }
    }
}
