/*
 * Four variants of a two-argument suspend lambda share this class, told apart by kind. invoke
 * builds a fresh copy of the same kind through create and runs its body at once with unit as the
 * starting result, returning whatever the body returns; no body has a suspension point, so each
 * call completes synchronously.
 */
package app.ui.scroll;

import android.view.Choreographer;

import continuations.SuspendLambda;

import functions.ComposeLambdaTwoArg;

import coroutines.SuspendContinuation;

import intrinsics.CoroutineSuspendedMarker;

import results.ResultUtils;

import core.ComposableResult;

/**
 * Suspend lambdas sharing one class; kind 1 returns the Choreographer instance, the others return unit.
 */
public final class FrameClockContinuation extends SuspendLambda implements ComposeLambdaTwoArg {

    public final int kind;

    public FrameClockContinuation(final int arity, final SuspendContinuation completion, final int kind) {
        super(arity, completion);
        this.kind = kind;
    }

    @Override
    public SuspendContinuation create(final Object value, final SuspendContinuation completion) {
        // value is ignored, and any kind outside 1 to 3, e.g. 7 or -1, is rebuilt as kind 0; the
        // copy always gets arity 2.
        switch (this.kind) {
            case 1: return new FrameClockContinuation(2, completion, 1);
            case 2: return new FrameClockContinuation(2, completion, 2);
            case 3: return new FrameClockContinuation(2, completion, 3);
            case 0:
            default: return new FrameClockContinuation(2, completion, 0);
        }
    }

    @Override
    public Object invoke(final Object arg, final Object completion) {
        // All four branches are identical, because create reads this.kind rather than the case
        // label.
        switch (this.kind) {
            case 1:
                return ((FrameClockContinuation) create(arg,
                        (SuspendContinuation) completion)).invokeSuspend(ComposableResult.INSTANCE);
            case 2:
                return ((FrameClockContinuation) create(arg,
                        (SuspendContinuation) completion)).invokeSuspend(ComposableResult.INSTANCE);
            case 3:
                return ((FrameClockContinuation) create(arg,
                        (SuspendContinuation) completion)).invokeSuspend(ComposableResult.INSTANCE);
            case 0:
            default:
                return ((FrameClockContinuation) create(arg,
                        (SuspendContinuation) completion)).invokeSuspend(ComposableResult.INSTANCE);
        }
    }

    @Override
    public Object invokeSuspend(final Object result) {
        CoroutineSuspendedMarker marker = CoroutineSuspendedMarker.COROUTINE_SUSPENDED;
        ResultUtils.throwOnFailure(result);
        switch (this.kind) {
            // Choreographer.getInstance returns the calling thread's instance and throws
            // IllegalStateException on a thread without a Looper, so kind 1 has to run on a Looper
            // thread.
            case 1: return Choreographer.getInstance();
            case 0:
            case 2:
            case 3:
            default:
                break;
        }
        return ComposableResult.INSTANCE;
    }
}
