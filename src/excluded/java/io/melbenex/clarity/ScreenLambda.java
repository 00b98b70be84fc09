/*
 * Implements the three-argument f_2 call by forwarding everything captured at construction, plus
 * the three call arguments, to one static scaffold-body function. The captured values are a
 * MainActivity, a Context, an s_2, a SharedViewModel, a density float, an item list, two I0_2
 * values and twenty-eight W_2 states. The call arguments are cast to h0_2, l and Integer and
 * appended last, in that order. There is no branching, so every call renders through the same
 * function.
 */
package io.melbenex.clarity;

import N9.f_2;
import H.h0_2;
import a0.l;
import a0.I0_2;
import a0.W_2;
import F3.s_2;

import android.content.Context;

import java.util.ArrayList;

public final class ScreenLambda implements f_2 {

    /**
     * Forwarded first on every call, and always the same instance for the life of this object.
     */
    public final MainActivity activity;

    public final Context context;

    public final s_2 bottomSheet;

    /**
     * firstState sits between bottomSheet and viewModel in the constructor, the fields and the
     * forwarding call alike. The remaining W_2 states follow listState in ordinal order.
     */
    public final W_2 firstState;

    public final SharedViewModel viewModel;

    /**
     * A primitive float is copied at construction, so later changes to the caller's variable never
     * reach this object.
     */
    public final float density;

    /**
     * The raw ArrayList is kept by reference, not copied. Items the caller adds or removes after
     * construction are therefore seen by the scaffold body on the next call.
     */
    public final ArrayList items;

    /**
     * scrollState and listState share the type I0_2 and are told apart only by position. Swapping
     * them at the call site compiles but exchanges their roles.
     */
    public final I0_2 scrollState;

    public final I0_2 listState;

    public final W_2 secondState;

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

    public final W_2 fifteenthState;

    public final W_2 sixteenthState;

    public final W_2 seventeenthState;

    public final W_2 eighteenthState;

    public final W_2 nineteenthState;

    public final W_2 twentiethState;

    public final W_2 twentyFirstState;

    public final W_2 twentySecondState;

    public final W_2 twentyThirdState;

    public final W_2 twentyFourthState;

    public final W_2 twentyFifthState;

    public final W_2 twentySixthState;

    public final W_2 twentySeventhState;

    public final W_2 twentyEighthState;

    /**
     * Parameter order matches both the field order and the order invoke forwards in, so each
     * position maps one-to-one onto the scaffold body's parameters. Adding a value means editing
     * the constructor, the fields and the forwarding call together.
     */
    public ScreenLambda(MainActivity activity,
                        Context context,
                        s_2 bottomSheet,
                        W_2 firstState,
                        SharedViewModel viewModel,
                        float density,
                        ArrayList items,
                        I0_2 scrollState,
                        I0_2 listState,
                        W_2 secondState,
                        W_2 thirdState,
                        W_2 fourthState,
                        W_2 fifthState,
                        W_2 sixthState,
                        W_2 seventhState,
                        W_2 eighthState,
                        W_2 ninthState,
                        W_2 tenthState,
                        W_2 eleventhState,
                        W_2 twelfthState,
                        W_2 thirteenthState,
                        W_2 fourteenthState,
                        W_2 fifteenthState,
                        W_2 sixteenthState,
                        W_2 seventeenthState,
                        W_2 eighteenthState,
                        W_2 nineteenthState,
                        W_2 twentiethState,
                        W_2 twentyFirstState,
                        W_2 twentySecondState,
                        W_2 twentyThirdState,
                        W_2 twentyFourthState,
                        W_2 twentyFifthState,
                        W_2 twentySixthState,
                        W_2 twentySeventhState,
                        W_2 twentyEighthState) {
        this.activity = activity;
        this.context = context;
        this.bottomSheet = bottomSheet;
        this.firstState = firstState;
        this.viewModel = viewModel;
        this.density = density;
        this.items = items;
        this.scrollState = scrollState;
        this.listState = listState;
        this.secondState = secondState;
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
        this.fifteenthState = fifteenthState;
        this.sixteenthState = sixteenthState;
        this.seventeenthState = seventeenthState;
        this.eighteenthState = eighteenthState;
        this.nineteenthState = nineteenthState;
        this.twentiethState = twentiethState;
        this.twentyFirstState = twentyFirstState;
        this.twentySecondState = twentySecondState;
        this.twentyThirdState = twentyThirdState;
        this.twentyFourthState = twentyFourthState;
        this.twentyFifthState = twentyFifthState;
        this.twentySixthState = twentySixthState;
        this.twentySeventhState = twentySeventhState;
        this.twentyEighthState = twentyEighthState;
    }

    /**
     * paddingValues, composerState and count are cast to h0_2, l and Integer. A mismatched
     * argument throws ClassCastException before the body runs.
     */
    @Override
    public final Object invoke(Object paddingValues, Object composerState, Object count) {
        h0_2 materialHostInsets = (h0_2) paddingValues;
        l composer = (l) composerState;
        // The local named hashCode is just the third call argument cast to Integer, and it is
        // passed last.
        int hashCode = (Integer) count;
        // The thirty-seven captured values go first, then the three call arguments in the order
        // h0_2, l, Integer.
        return MainActivityKt.scaffoldBodyContent(activity,
                context,
                bottomSheet,
                firstState,
                viewModel,
                density,
                items,
                scrollState,
                listState,
                secondState,
                thirdState,
                fourthState,
                fifthState,
                sixthState,
                seventhState,
                eighthState,
                ninthState,
                tenthState,
                eleventhState,
                twelfthState,
                thirteenthState,
                fourteenthState,
                fifteenthState,
                sixteenthState,
                seventeenthState,
                eighteenthState,
                nineteenthState,
                twentiethState,
                twentyFirstState,
                twentySecondState,
                twentyThirdState,
                twentyFourthState,
                twentyFifthState,
                twentySixthState,
                twentySeventhState,
                twentyEighthState,
                materialHostInsets,
                composer,
                hashCode);
    }
}
