/*
 * Every instance takes its dispatcher from the static a_2.b in the constructor, while delegate is
 * the only per-instance state and stays reassignable. fling returns the result of withContext
 * unchanged.
 */
package app.ui.scroll;

import androidx.compose.foundation.gestures.a_2;

import coroutines.SuspendContinuation;

import concurrency.CoroutineScopeLauncher;

import animation.Animatable;

/**
 * Runs each fling as a FlingBlock in the dispatcher's context.
 */
public final class ScrollFlingAdapter implements SnapperInterface {

    public final NoScrollModifier dispatcher;

    public Animatable delegate;

    public ScrollFlingAdapter(final Animatable delegate) {
        this.delegate = delegate;
        this.dispatcher = a_2.b;
    }

    @Override
    public Object fling(final DragScope scope,
                        final float velocity,
                        final SuspendContinuation continuation) {
        // The FlingBlock receives null as its last argument; the caller's continuation goes to
        // withContext instead.
        return CoroutineScopeLauncher.withContext(this.dispatcher,
            new FlingBlock(velocity, this, scope, null),
            continuation);
    }
}
