/*
 * Two-argument callback for two selector content functions that differ only in their leading
 * value, a title String or a Context. Each constructor fixes the selector to match the type it
 * stores in first, and the field is final, so the cast in invoke always matches. The other seven
 * captured values pass through unchanged, along with the a0.l argument and the unboxed int.
 */
package io.melbenex.clarity;

import N9.a_2;

import android.content.Context;

import java.util.List;

public final class SwitchedSettingsComposable implements N9.e_2 {

    public final int selector;
    // Holds a String or a Context depending on the selector.
    public final Object first;
    public final F3.s_2 settings;
    public final List items;
    public final N9.c_2 callback;
    public final a_2 action;
    public final U9.e_2 modifier;
    public final boolean flag;
    public final int index;

    /**
     * Context first: this constructor sets selector 1, which the default case reads.
     */
    public SwitchedSettingsComposable(Context context, F3.s_2 userSettings, List list, N9.c_2 oneArgFunction, a_2 noArgFunction, U9.e_2 modifier, boolean z, int i) {
        this.selector = 1;
        this.first = context;
        this.settings = userSettings;
        this.items = list;
        this.callback = oneArgFunction;
        this.action = noArgFunction;
        this.modifier = modifier;
        this.flag = z;
        this.index = i;
    }

    /**
     * Settings first, then the String: this constructor sets selector 0. Its parameter order
     * differs from the other constructor, but both store into the same fields.
     */
    public SwitchedSettingsComposable(F3.s_2 userSettings, String str, List list, N9.c_2 oneArgFunction, a_2 noArgFunction, U9.e_2 modifier, boolean z, int i) {
        this.selector = 0;
        this.settings = userSettings;
        this.first = str;
        this.items = list;
        this.callback = oneArgFunction;
        this.action = noArgFunction;
        this.modifier = modifier;
        this.flag = z;
        this.index = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.selector) {
            case 0:
                return MainActivityKt.titledSelectorContent(this.settings, (String) this.first, this.items, this.callback, this.action, this.modifier, this.flag, this.index, (a0.l) obj, ((Integer) obj2).intValue());
            default:
                return MainActivityKt.contextSelectorContent((Context) this.first, this.settings, this.items, this.callback, this.action, this.modifier, this.flag, this.index, (a0.l) obj, ((Integer) obj2).intValue());
        }
    }
}
