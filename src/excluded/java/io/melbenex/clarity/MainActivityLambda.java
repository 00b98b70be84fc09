/*
 * Binds a MainActivity and a boolean flag, then on each call hands them, with the cast arguments,
 * to one of two static MainActivity content functions. Branch 0 selects the flagged content and
 * any other value the root variant.
 */
package io.melbenex.clarity;

import N9.e_2;
import a0.l;

public final class MainActivityLambda implements e_2 {
    public final int branch;
    public final MainActivity activity;
    public final boolean flag;

    public MainActivityLambda(MainActivity mainActivity, boolean z, int i) {
        this.branch = i;
        this.activity = mainActivity;
        this.flag = z;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.branch;
        l composer = (l) obj;
        // A null second argument throws NullPointerException here on unboxing.
        int intValue = (Integer) obj2;
        switch (i) {
            case 0:
                return MainActivity.flaggedContent(this.activity, this.flag, composer, intValue);
            default:
                return MainActivity.flaggedRootContent(this.activity, this.flag, composer, intValue);
        }
    }
}
