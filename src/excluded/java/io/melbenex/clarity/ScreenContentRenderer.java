/*
 * Renders list content inside a three-argument composable slot, in one of two layouts fixed by the
 * constructor. Both forms keep the list and a Context; the other two values share the untyped
 * first and second fields and are cast back in invoke. The titled form pairs a title with a
 * go-back action and receives a scope; the padded form pairs a navigation provider with an I0_2
 * value and receives padding values.
 */
package io.melbenex.clarity;

import N9.a_2;

import a0.I0_2;

import android.content.Context;

import java.util.List;

public final class ScreenContentRenderer implements N9.f_2 {
    // Set by the constructor used; selects the call made in invoke().
    public final int kind;
    public final List items;
    public final Object first;
    public final Context context;
    public final Object second;

    public ScreenContentRenderer(
            List items,
            String title,
            a_2 onGoBack,
            Context context
    ) {
        // Kind 0 tells invoke to read first as the String title and second as the go-back action.
        kind = 0;
        this.items = items;
        this.first = title;
        this.second = onGoBack;
        this.context = context;
    }

    public ScreenContentRenderer(
            List items,
            Z9.A_2 navigationProvider,
            Context context,
            I0_2 isAiling
    ) {
        // This form takes the Context before its last value, unlike the first; field roles still
        // match the casts in invoke.
        kind = 1;
        this.items = items;
        this.first = navigationProvider;
        this.context = context;
        this.second = isAiling;
    }

    @Override
    public final Object invoke(Object first, Object second, Object third) {
        return switch (kind) {
            case 0 -> {
                // this.first is the stored value while the parameter named first is the slot's
                // scope; the prefix is needed because the parameters shadow the fields.
                String title = (String) this.first;
                a_2 onGoBack = (a_2) this.second;
                H.p0_2 scope = (H.p0_2) first;
                a0.l composer = (a0.l) second;
                int flags = (Integer) third;
                yield MainActivityKt.titledListContent(
                        items,
                        title,
                        onGoBack,
                        context,
                        scope,
                        composer,
                        flags
                );
            }
            default -> {
                Z9.A_2 navigationProvider = (Z9.A_2) this.first;
                I0_2 isAiling = (I0_2) this.second;
                // Here the first slot argument is padding values, not a scope, so this form must
                // be given to a slot that supplies H.h0_2.
                H.h0_2 paddingValues = (H.h0_2) first;
                a0.l composer = (a0.l) second;
                int flags = (Integer) third;
                yield MainActivityKt.paddedListContent(
                        items,
                        navigationProvider,
                        context,
                        isAiling,
                        paddingValues,
                        composer,
                        flags
                );
            }
        };
    }
}
