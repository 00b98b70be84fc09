/*
 * Eight variants of a two-argument suspend lambda share one class, each bound to a ScrollWorker
 * and a kind. invoke builds a fresh runner with the same worker and kind through create, then runs
 * its body at once with unit as the starting result; the body makes one worker call and returns
 * unit with no suspension point, so each invoke does its work synchronously.
 */
package app.ui.scroll;

import coroutines.SuspendContinuation;

import continuations.SuspendLambda;

import functions.ComposeLambdaTwoArg;

import intrinsics.CoroutineSuspendedMarker;

import results.ResultUtils;

import core.ComposableResult;

/**
 * Suspend lambdas sharing one class; kind 0, 3 and 6 call worker.stopRequests(),
 * all others worker.flushRequests().
 */
public final class ScrollTaskRunner extends SuspendLambda implements ComposeLambdaTwoArg {

    public final int kind;
    public final ScrollWorker worker;

    public ScrollTaskRunner(final ScrollWorker worker,
                             final SuspendContinuation completion,
                             final int kind) {
        // Arity is always 2, matching the two-argument invoke.
        super(2, completion);
        this.kind = kind;
        this.worker = worker;
    }

    @Override
    public SuspendContinuation create(final Object value,
                                       final SuspendContinuation completion) {
        // The value argument is ignored, and any kind outside 0 to 6, e.g. 9 or -2, is rebuilt as
        // 7, which still flushes.
        switch (this.kind) {
            case 0: return new ScrollTaskRunner(this.worker, completion, 0);
            case 1: return new ScrollTaskRunner(this.worker, completion, 1);
            case 2: return new ScrollTaskRunner(this.worker, completion, 2);
            case 3: return new ScrollTaskRunner(this.worker, completion, 3);
            case 4: return new ScrollTaskRunner(this.worker, completion, 4);
            case 5: return new ScrollTaskRunner(this.worker, completion, 5);
            case 6: return new ScrollTaskRunner(this.worker, completion, 6);
            default: return new ScrollTaskRunner(this.worker, completion, 7);
        }
    }

    @Override
    public Object invoke(final Object scope,
                          final Object completion) {
        // All branches are identical because create reads this.kind, not the case label; kind 7
        // takes the default label yet still builds a kind 7 runner.
        switch (this.kind) {
            default:
            case 0: return ((ScrollTaskRunner) create(scope,
                            (SuspendContinuation) completion)).invokeSuspend(
                            ComposableResult.INSTANCE);
            case 1: return ((ScrollTaskRunner) create(scope,
                            (SuspendContinuation) completion)).invokeSuspend(
                            ComposableResult.INSTANCE);
            case 2: return ((ScrollTaskRunner) create(scope,
                            (SuspendContinuation) completion)).invokeSuspend(
                            ComposableResult.INSTANCE);
            case 3: return ((ScrollTaskRunner) create(scope,
                            (SuspendContinuation) completion)).invokeSuspend(
                            ComposableResult.INSTANCE);
            case 4: return ((ScrollTaskRunner) create(scope,
                            (SuspendContinuation) completion)).invokeSuspend(
                            ComposableResult.INSTANCE);
            case 5: return ((ScrollTaskRunner) create(scope,
                            (SuspendContinuation) completion)).invokeSuspend(
                            ComposableResult.INSTANCE);
            case 6: return ((ScrollTaskRunner) create(scope,
                            (SuspendContinuation) completion)).invokeSuspend(
                            ComposableResult.INSTANCE);
        }
    }

    @Override
    public Object invokeSuspend(final Object result) {
        CoroutineSuspendedMarker marker = CoroutineSuspendedMarker.COROUTINE_SUSPENDED;
        // throwOnFailure is called first, so whatever it throws skips both worker calls.
        ResultUtils.throwOnFailure(result);
        // For example kind 4 flushes, and a runner built with kind 10 flushes whether its body
        // runs directly or through a kind 7 copy.
        switch (this.kind) {
            case 0: this.worker.stopRequests();   break;
            case 3: this.worker.stopRequests();   break;
            case 6: this.worker.stopRequests();   break;
            default: this.worker.flushRequests(); break;
        }
        // Unit comes back in every case; whatever the worker methods return is not used.
        return ComposableResult.INSTANCE;
    }
}
