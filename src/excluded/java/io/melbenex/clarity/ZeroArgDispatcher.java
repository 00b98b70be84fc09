/*
 * Wraps five different MainActivityKt actions as no-argument functions, each built by its own
 * constructor that fixes kind from 0 to 4. The seven fields are shared by all five kinds, so the
 * same slot holds unrelated types from kind to kind; second, for instance, holds a host state, an
 * Anime or a WritableState. invoke casts each slot back to the type its kind needs. In every kind
 * the target receives the constructor's arguments in the order they were passed.
 */
package io.melbenex.clarity;

import functions.NoArgFunction;

import runtime.ReadableState;

import android.content.Context;

public final class ZeroArgDispatcher implements NoArgFunction {
    // Selects which action the call is forwarded to.
    public final int kind;
    /**
     * Field names do not follow call order. Each constructor decides which argument lands in each
     * slot, and invoke reads the slots back in that same arrangement.
     */
    public final Object second;
    public final Object third;
    public final Object first;
    public final runtime.WritableState stateA;
    public final runtime.WritableState stateB;
    public final Object context;
    public final Object fourth;

    /**
     * Builds kind 0, with the host state in second, the label in third, the task scope in first
     * and the last state in fourth.
     */
    public ZeroArgDispatcher(ReadableState hostState, String label, concurrency.TaskScope taskScope, runtime.WritableState firstState, runtime.WritableState secondState, Context context, runtime.WritableState thirdState) {
        this.kind = 0;
        this.second = hostState;
        this.third = label;
        this.first = taskScope;
        this.stateA = firstState;
        this.stateB = secondState;
        this.context = context;
        this.fourth = thirdState;
    }

    @Override
    public final Object invoke() {
        return switch (this.kind) {
            case 0 -> MainActivityKt.launchLabeledAction((ReadableState) this.second, (String) this.third, (concurrency.TaskScope) this.first, this.stateA, this.stateB, (Context) this.context, (runtime.WritableState) this.fourth);
            case 1 -> MainActivityKt.launchAnimeAction((concurrency.TaskScope) this.first, (Anime) this.second, (functions.OneArgFunction) this.third, (Context) this.context, this.stateA, this.stateB, (functions.OneArgFunction) this.fourth);
            // The number is cast to Integer but not unboxed, so a null value reaches
            // animeEpisodeAction as it is.
            case 2 -> MainActivityKt.animeEpisodeAction((Context) this.context, (Anime) this.second, (String) this.third, (String) this.first, (Integer) this.fourth, this.stateA, this.stateB);
            // The seven states come back in constructor order: stateA, stateB, fourth, second,
            // third, first and context hold the first to seventh states. Changing either this
            // mapping or the constructor's changes which state the target gets in each position.
            case 3 -> MainActivityKt.resetStates(this.stateA, this.stateB, (runtime.WritableState) this.fourth, (runtime.WritableState) this.second, (runtime.WritableState) this.third, (runtime.WritableState) this.first, (runtime.WritableState) this.context);
            default -> MainActivityKt.submitAction((String) this.third, this.stateA, (String) this.second, (Context) this.context, (NoArgFunction) this.first, this.stateB, (runtime.WritableState) this.fourth);
        };
    }

    /**
     * Builds kind 1, storing the second callback in fourth.
     */
    public ZeroArgDispatcher(concurrency.TaskScope taskScope, Anime anime, functions.OneArgFunction callback, Context context, runtime.WritableState firstState, runtime.WritableState secondState, functions.OneArgFunction secondCallback) {
        this.kind = 1;
        this.first = taskScope;
        this.second = anime;
        this.third = callback;
        this.context = context;
        this.stateA = firstState;
        this.stateB = secondState;
        this.fourth = secondCallback;
    }

    /**
     * Builds kind 2; secondLabel goes into first and the Integer into fourth.
     */
    public ZeroArgDispatcher(Context context, Anime anime, String label, String secondLabel, Integer number, runtime.WritableState firstState, runtime.WritableState secondState) {
        this.kind = 2;
        this.context = context;
        this.second = anime;
        this.third = label;
        this.first = secondLabel;
        this.fourth = number;
        this.stateA = firstState;
        this.stateB = secondState;
    }

    public ZeroArgDispatcher(runtime.WritableState firstState, runtime.WritableState secondState, runtime.WritableState thirdState, runtime.WritableState fourthState, runtime.WritableState fifthState, runtime.WritableState sixthState, runtime.WritableState seventhState) {
        this.kind = 3;
        this.stateA = firstState;
        this.stateB = secondState;
        this.fourth = thirdState;
        this.second = fourthState;
        this.third = fifthState;
        this.first = sixthState;
        this.context = seventhState;
    }

    /**
     * Builds kind 4, the only kind whose first slot holds a NoArgFunction.
     */
    public ZeroArgDispatcher(String label, runtime.WritableState firstState, String secondLabel, Context context, NoArgFunction action, runtime.WritableState secondState, runtime.WritableState thirdState) {
        this.kind = 4;
        this.third = label;
        this.stateA = firstState;
        this.second = secondLabel;
        this.context = context;
        this.first = action;
        this.stateB = secondState;
        this.fourth = thirdState;
    }
}
