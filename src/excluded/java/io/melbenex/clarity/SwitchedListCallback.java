/*
 * One-argument callback that captures a list, a count, settings, an extra value and two functions.
 * It passes them with its K.v_2 argument to addTitledGridItems (selector 0) or addContextGridItems
 * (any other selector).
 */
package io.melbenex.clarity;

import K.v_2;

import N9.a_2;

import android.content.Context;

import java.util.List;

public final class SwitchedListCallback implements N9.c_2 {

    public final int selector;
    public final List items;
    public final int count;
    public final F3.s_2 settings;
    // Holds a String or a Context depending on the selector.
    public final Object extra;
    public final N9.c_2 callback;
    public final a_2 action;

    public SwitchedListCallback(List list, int i, F3.s_2 userSettings, Object obj, N9.c_2 oneArgFunction, a_2 noArgFunction, int i2) {
        this.selector = i2;
        this.items = list;
        this.count = i;
        this.settings = userSettings;
        // The constructor does not check the extra's type. A String with a nonzero selector, or a
        // Context with selector 0, fails the cast only when invoke runs.
        this.extra = obj;
        this.callback = oneArgFunction;
        this.action = noArgFunction;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.selector) {
            case 0:
                return MainActivityKt.addTitledGridItems(this.items, this.count, this.settings, (String) this.extra, this.callback, this.action, (v_2) obj);
            default:
                return MainActivityKt.addContextGridItems(this.items, this.count, this.settings, (Context) this.extra, this.callback, this.action, (v_2) obj);
        }
    }
}
