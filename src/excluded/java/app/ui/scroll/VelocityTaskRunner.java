/*
 * Three variants of a three-argument suspend lambda share one class, told apart by kind, but their
 * bodies are the same. invoke builds a fresh runner of arity 3 around the completion, runs its
 * body at once and returns unit whatever the body returned; scope and arg are never passed on.
 */
package app.ui.scroll;

import coroutines.SuspendContinuation;

import continuations.SuspendLambda;

import functions.ComposeLambdaThreeArg;

import intrinsics.CoroutineSuspendedMarker;

import results.ResultUtils;

import core.ComposableResult;

/**
 * Suspend lambdas of three arguments sharing one class; every body only checks the result.
 */
public final class VelocityTaskRunner extends SuspendLambda implements ComposeLambdaThreeArg {

    public final int kind;

    public VelocityTaskRunner(final int arity, final SuspendContinuation completion, final int kind) {
        super(arity, completion);
        this.kind = kind;
    }

    @Override
    public Object invoke(final Object scope, final Object arg, final Object completion) {
        // Any kind other than 1 or 2, e.g. 5 or -1, becomes kind 0 in the new runner, which
        // changes nothing observable since every body matches.
        switch (this.kind) {
            case 1: {
                final VelocityTaskRunner runner = new VelocityTaskRunner(3,
                        (SuspendContinuation) completion, 1);
                // An exception from the body still leaves invoke; only a normal return value is
                // replaced by unit.
                runner.invokeSuspend(ComposableResult.INSTANCE);
                return ComposableResult.INSTANCE;
            }
            case 2: {
                final VelocityTaskRunner runner = new VelocityTaskRunner(3,
                        (SuspendContinuation) completion, 2);
                runner.invokeSuspend(ComposableResult.INSTANCE);
                return ComposableResult.INSTANCE;
            }
            case 0:
            default: {
                final VelocityTaskRunner runner = new VelocityTaskRunner(3,
                        (SuspendContinuation) completion, 0);
                runner.invokeSuspend(ComposableResult.INSTANCE);
                return ComposableResult.INSTANCE;
            }
        }
    }

    @Override
    public Object invokeSuspend(final Object result) {
        CoroutineSuspendedMarker marker = CoroutineSuspendedMarker.COROUTINE_SUSPENDED;
        ResultUtils.throwOnFailure(result);
        return ComposableResult.INSTANCE;
    }
}
