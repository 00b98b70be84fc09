/*
 * One-argument callback that routes its argument, together with six captured values, to one of
 * five MainActivityKt handlers: list building, navigation setup, query result, write completion or
 * subscription check. Three constructors fix the selector at 1, 3 or 4, and the first constructor
 * takes the selector as a parameter, so it is the only way to reach cases 0 and 2. All values live
 * in the shared slots arg1 to arg6, each constructor with its own layout. invoke casts them back
 * per case, so a layout and its case must change together.
 */
package io.melbenex.clarity;

import N9.a_2;

import android.content.Context;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.LinkedHashMap;
import java.util.List;

public final class SwitchedFirestoreCallback implements N9.c_2 {

    public final int selector;
    // Slots are shared between the constructors; the selector decides how they are read.
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;
    public final Object arg4;
    public final Object arg5;
    public final Object arg6;

    /**
     * The slot order is arg1, arg3, arg5, arg6, arg2, arg4, with the String always in arg5. Case 0
     * reads arg3 as ResponsiveSizes and arg6 as a one-argument function, while case 2 reads arg3
     * as FirebaseFirestore and arg6, arg2 and arg4 as Strings.
     */
    public SwitchedFirestoreCallback(Object obj, Object obj2, String str, Object obj3, Object obj4, Object obj5, int i) {
        this.selector = i;
        this.arg1 = obj;
        this.arg3 = obj2;
        this.arg5 = str;
        this.arg6 = obj3;
        this.arg2 = obj4;
        this.arg4 = obj5;
    }

    public SwitchedFirestoreCallback(F3.H_2 settingsState, a0.W_2 mutableState, Context context, a0.W_2 mutableState2, a0.W_2 mutableState3, a0.W_2 mutableState4) {
        this.selector = 1;
        this.arg1 = settingsState;
        this.arg2 = mutableState;
        this.arg3 = context;
        this.arg4 = mutableState2;
        this.arg5 = mutableState3;
        this.arg6 = mutableState4;
    }

    public SwitchedFirestoreCallback(String str, String str2, Context context, a_2 noArgFunction, LinkedHashMap linkedHashMap, a0.W_2 mutableState) {
        this.selector = 3;
        this.arg5 = str;
        this.arg1 = str2;
        this.arg3 = context;
        this.arg6 = noArgFunction;
        this.arg4 = linkedHashMap;
        this.arg2 = mutableState;
    }

    /**
     * Selector 4 reaches the default case, as would any value above 4 or below 0 passed to the
     * first constructor.
     */
    public SwitchedFirestoreCallback(Context context, Z9.A_2 scope, a0.W_2 mutableState, KofiSubscription kofiSubscription, a0.W_2 mutableState2, a0.W_2 mutableState3) {
        this.selector = 4;
        this.arg1 = context;
        this.arg3 = scope;
        this.arg2 = mutableState;
        this.arg5 = kofiSubscription;
        this.arg4 = mutableState2;
        this.arg6 = mutableState3;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.selector) {
            case 0:
                return MainActivityKt.addResponsiveListItems((List) this.arg1, (ResponsiveSizes) this.arg3, (String) this.arg5, (N9.c_2) this.arg6, (a0.W_2) this.arg2, (a0.W_2) this.arg4, (J.w_2) obj);
            case 1:
                return MainActivityKt.configureNavigation((F3.H_2) this.arg1, (a0.W_2) this.arg2, (Context) this.arg3, (a0.W_2) this.arg4, (a0.W_2) this.arg5, (a0.W_2) this.arg6, (F3.E_2) obj);
            case 2:
                return MainActivityKt.handleQueryResult((Context) this.arg1, (FirebaseFirestore) this.arg3, (String) this.arg5, (String) this.arg6, (String) this.arg2, (String) this.arg4, (QuerySnapshot) obj);
            case 3:
                // The argument is cast to Void, so anything other than null fails the cast.
                return MainActivityKt.onWriteComplete((String) this.arg5, (String) this.arg1, (Context) this.arg3, (a_2) this.arg6, (LinkedHashMap) this.arg4, (a0.W_2) this.arg2, (Void) obj);
            default:
                // The argument must be a Boolean and stays boxed, so a null reaches
                // onSubscriptionChecked rather than failing here.
                return MainActivityKt.onSubscriptionChecked((Context) this.arg1, (Z9.A_2) this.arg3, (a0.W_2) this.arg2, (KofiSubscription) this.arg5, (a0.W_2) this.arg4, (a0.W_2) this.arg6, (Boolean) obj);
        }
    }
}
