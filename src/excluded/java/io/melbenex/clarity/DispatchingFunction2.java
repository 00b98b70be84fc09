/*
 * Captures up to three untyped values and an int slot. On a two-argument invoke it casts them to
 * the types the selected handler needs and forwards them with the slot and both arguments. Kinds 0
 * to 4, 6, 7 and the default treat the arguments as an l and an Integer; kind 5 instead reads a
 * List and a Boolean. Because the fields are Object, a constructor paired with the wrong kind
 * fails only later, with a ClassCastException inside invoke.
 */
package io.melbenex.clarity;

import F3.s_2;
import N9.a_2;
import N9.c_2;
import N9.e_2;
import a0.W_2;
import a0.l;

import android.content.Context;

import java.util.List;

// Routes invoke() to the composable body selected by kind.
public final class DispatchingFunction2 implements e_2 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final int slot;

    /**
     * The s_2, given last of the three values, lands in second. This matches kinds 0, 3, 4 and 6,
     * which read second as s_2.
     */
    public DispatchingFunction2(Object first, Object third, s_2 second, int slot, int kind) {
        this.kind = kind;
        this.first = first;
        this.third = third;
        this.second = second;
        this.slot = slot;
    }

    /**
     * Fixes kind 1 and stores the String in second and the Context in first, which is where case 1
     * reads them back.
     */
    public DispatchingFunction2(String first, Context second, a_2 third, int slot) {
        this.kind = 1;
        this.second = first;
        this.first = second;
        this.third = third;
        this.slot = slot;
    }

    /**
     * Fixes kind 5; diff goes into slot and becomes the first argument of onSearchUpdate.
     */
    public DispatchingFunction2(int diff, W_2 isSearching, W_2 showSearchPopup, W_2 searchHistory) {
        this.kind = 5;
        this.slot = diff;
        this.first = isSearching;
        this.second = showSearchPopup;
        this.third = searchHistory;
    }

    public DispatchingFunction2(int slot, int kind, Object first, Object second, Object third) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.slot = slot;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                return MainActivityKt.contextViewModelContent((Context) this.first, (s_2) this.second, (SharedViewModel) this.third, this.slot, (l) obj, ((Integer) obj2).intValue());
            case 1:
                return MainActivityKt.labeledContextContent((String) this.second, (Context) this.first, (a_2) this.third, this.slot, (l) obj, ((Integer) obj2).intValue());
            case 2:
                return MainActivityKt.labeledActionsContent((String) this.first, (a_2) this.second, (a_2) this.third, this.slot, (l) obj, ((Integer) obj2).intValue());
            case 3:
                return MainActivityKt.actionViewModelContent((a_2) this.first, (SharedViewModel) this.third, (s_2) this.second, this.slot, (l) obj, ((Integer) obj2).intValue());
            case 4:
                return MainActivityKt.contextActionContent((Context) this.first, (a_2) this.third, (s_2) this.second, this.slot, (l) obj, ((Integer) obj2).intValue());
            case 5:
                return MainActivityKt.onSearchUpdate(this.slot, (W_2) this.first, (W_2) this.second, (W_2) this.third, (List) obj, ((Boolean) obj2).booleanValue());
            case 6:
                return MainActivityKt.animeActionContent((Anime) this.first, (a_2) this.third, (s_2) this.second, this.slot, (l) obj, ((Integer) obj2).intValue());
            case 7:
                return MainActivityKt.labeledPairContent((String) this.first, (String) this.second, (c_2) this.third, this.slot, (l) obj, ((Integer) obj2).intValue());
            // Any kind from 8 upward, and any negative kind, reaches
            // PlanningActivityKt.NotificationDialog, so first must hold a
            // NotificationDialogHandler.
            default:
                return PlanningActivityKt.NotificationDialog((NotificationDialogHandler) this.first, (a_2) this.second, (c_2) this.third, this.slot, (l) obj, ((Integer) obj2).intValue());
        }
    }
}
