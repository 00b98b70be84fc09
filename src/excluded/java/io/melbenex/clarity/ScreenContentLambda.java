/*
 * Carries sixteen captured values, namely fourteen W_2 states, a Context and a SharedViewModel. It
 * forwards all of them, followed by the two call arguments, to one static screen-content function.
 * There is no branching, so every call takes the same path with the same references captured at
 * construction.
 */
package io.melbenex.clarity;

import N9.e_2;
import a0.W_2;
import a0.l;

import android.content.Context;

public final class ScreenContentLambda implements e_2 {
    public final W_2 firstState;
    public final W_2 secondState;
    public final Context context;
    public final SharedViewModel viewModel;
    public final W_2 thirdState;
    public final W_2 fourthState;
    public final W_2 fifthState;
    public final W_2 sixthState;
    public final W_2 seventhState;
    public final W_2 eighthState;
    public final W_2 ninthState;
    public final W_2 tenthState;
    public final W_2 eleventhState;
    public final W_2 twelfthState;
    public final W_2 thirteenthState;
    public final W_2 fourteenthState;

    /**
     * The constructor places context right after firstState and viewModel after eighthState.
     * invoke forwards context and viewModel right after secondState instead. Field names, not
     * positions, tie each argument to its slot, so reordering either list needs care.
     */
    public ScreenContentLambda(W_2 firstState, Context context, W_2 secondState, W_2 thirdState, W_2 fourthState, W_2 fifthState, W_2 sixthState, W_2 seventhState, W_2 eighthState, SharedViewModel viewModel, W_2 ninthState, W_2 tenthState, W_2 eleventhState, W_2 twelfthState, W_2 thirteenthState, W_2 fourteenthState) {
        this.firstState = firstState;
        this.secondState = secondState;
        this.context = context;
        this.viewModel = viewModel;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
        this.sixthState = sixthState;
        this.seventhState = seventhState;
        this.eighthState = eighthState;
        this.ninthState = ninthState;
        this.tenthState = tenthState;
        this.eleventhState = eleventhState;
        this.twelfthState = twelfthState;
        this.thirteenthState = thirteenthState;
        this.fourteenthState = fourteenthState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // If either call argument has the wrong type, ClassCastException is thrown before the
        // screen function runs. The call arguments are appended after all captured values.
        return MainActivityKt.screenStatesContent(this.firstState, this.secondState, this.context, this.viewModel, this.thirdState, this.fourthState, this.fifthState, this.sixthState, this.seventhState, this.eighthState, this.ninthState, this.tenthState, this.eleventhState, this.twelfthState, this.thirteenthState, this.fourteenthState, (l) obj, (Integer) obj2);
    }
}
