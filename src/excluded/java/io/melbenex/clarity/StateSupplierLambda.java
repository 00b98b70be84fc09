/*
 * Captures fourteen W_2 states, a Context and a SharedViewModel, and on the no-argument a_2 call
 * forwards all sixteen to one of two static handlers. Branch 0 runs the confirm handler. Any
 * non-zero value, negatives included, runs the dismiss handler. The constructor order, with branch
 * appended last, matches the order both handlers receive.
 */
package io.melbenex.clarity;

import N9.a_2;
import a0.W_2;

import android.content.Context;

public final class StateSupplierLambda implements a_2 {
    public final int branch;
    public final W_2 firstState;
    public final Context context;
    public final W_2 secondState;
    public final W_2 thirdState;
    public final W_2 fourthState;
    public final W_2 fifthState;
    public final W_2 sixthState;
    public final W_2 seventhState;
    public final W_2 eighthState;
    public final SharedViewModel viewModel;
    public final W_2 ninthState;
    public final W_2 tenthState;
    public final W_2 eleventhState;
    public final W_2 twelfthState;
    public final W_2 thirteenthState;
    public final W_2 fourteenthState;

    /**
     * Takes the same captured set, in the same positional order, as ScreenContentLambda's
     * constructor, with branch added at the end. Keeping the two lists in step avoids mismatched
     * positions where both are built from the same values.
     */
    public StateSupplierLambda(W_2 firstState, Context context, W_2 secondState, W_2 thirdState, W_2 fourthState, W_2 fifthState, W_2 sixthState, W_2 seventhState, W_2 eighthState, SharedViewModel viewModel, W_2 ninthState, W_2 tenthState, W_2 eleventhState, W_2 twelfthState, W_2 thirteenthState, W_2 fourteenthState, int branch) {
        this.branch = branch;
        this.firstState = firstState;
        this.context = context;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
        this.sixthState = sixthState;
        this.seventhState = seventhState;
        this.eighthState = eighthState;
        this.viewModel = viewModel;
        this.ninthState = ninthState;
        this.tenthState = tenthState;
        this.eleventhState = eleventhState;
        this.twelfthState = twelfthState;
        this.thirteenthState = thirteenthState;
        this.fourteenthState = fourteenthState;
    }

    @Override // N9.a_2
    public final Object invoke() {
        // The non-zero test comes first, so only a branch of exactly 0 reaches the confirm handler
        // below.
        if (this.branch != 0) {
            return MainActivityKt.onStatesDismissed(this.firstState, this.context, this.secondState, this.thirdState, this.fourthState, this.fifthState, this.sixthState, this.seventhState, this.eighthState, this.viewModel, this.ninthState, this.tenthState, this.eleventhState, this.twelfthState, this.thirteenthState, this.fourteenthState);
        }
        return MainActivityKt.onStatesConfirmed(this.firstState, this.context, this.secondState, this.thirdState, this.fourthState, this.fifthState, this.sixthState, this.seventhState, this.eighthState, this.viewModel, this.ninthState, this.tenthState, this.eleventhState, this.twelfthState, this.thirteenthState, this.fourteenthState);
    }
}
