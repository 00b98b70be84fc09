/*
 * One-argument function that hands its ten captured values and the argument to MainActivityKt.
 * Mode 0 casts the argument to S_2 and calls navigationSheetContent, while mode 1 casts it to w_2
 * and calls navigationGridContent. Both constructors take the same ten types in different orders,
 * and the constructor used alone sets the mode.
 */
package io.melbenex.clarity;

import android.content.Context;

import J.w_2;
import M0.V0_2;
import N9.c_2;
import Q.S_2;
import a0.W_2;
import r0.h_2;

/**
 * One-argument content builder forwarded to MainActivityKt with the captured callbacks and state.
 */
public final class NavigationFunction implements c_2 {

    public final int mode;
    public final W_2 stateOne;
    public final Context context;
    public final c_2 navigator;
    public final h_2 repository;
    public final V0_2 dataSource;
    public final W_2 stateTwo;
    public final c_2 callback;
    public final W_2 stateThree;
    public final W_2 stateFour;
    public final W_2 stateFive;

    /**
     * Sets mode 1; stateTwo comes after callback here, as in the navigationGridContent call.
     */
    public NavigationFunction(W_2 stateOne, Context context, c_2 navigator, h_2 repository, V0_2 dataSource, c_2 callback, W_2 stateTwo, W_2 stateThree, W_2 stateFour, W_2 stateFive) {
        mode = 1;
        this.stateOne = stateOne;
        this.context = context;
        this.navigator = navigator;
        this.repository = repository;
        this.dataSource = dataSource;
        this.callback = callback;
        this.stateTwo = stateTwo;
        this.stateThree = stateThree;
        this.stateFour = stateFour;
        this.stateFive = stateFive;
    }

    /**
     * Sets mode 0; stateTwo sits between context and navigator and stateThree before callback, as
     * in the navigationSheetContent call.
     */
    public NavigationFunction(W_2 stateOne, Context context, W_2 stateTwo, c_2 navigator, h_2 repository, V0_2 dataSource, W_2 stateThree, c_2 callback, W_2 stateFour, W_2 stateFive) {
        mode = 0;
        this.stateOne = stateOne;
        this.context = context;
        this.stateTwo = stateTwo;
        this.navigator = navigator;
        this.repository = repository;
        this.dataSource = dataSource;
        this.stateThree = stateThree;
        this.callback = callback;
        this.stateFour = stateFour;
        this.stateFive = stateFive;
    }

    @Override
    public Object invoke(Object value) {
        switch (mode) {
            case 0: {
                W_2 stateFive = this.stateFive;
                S_2 scope = (S_2) value;
                // The two calls pass the same fields in different positions, so each call's
                // argument order must be kept as shown when either target changes.
                return MainActivityKt.navigationSheetContent(stateOne, context, stateTwo, navigator, repository, dataSource, stateThree, callback, stateFour, stateFive, scope);
            }
            default: {
                W_2 stateFive = this.stateFive;
                w_2 scope = (w_2) value;
                return MainActivityKt.navigationGridContent(stateOne, context, navigator, repository, dataSource, callback, stateTwo, stateThree, stateFour, stateFive, scope);
            }
        }
    }
}
