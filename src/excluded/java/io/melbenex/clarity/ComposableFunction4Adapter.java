/*
 * Adapts a four-argument call to composeSlot7 by casting each Object to the type it expects; an
 * argument of the wrong type throws ClassCastException.
 */
package io.melbenex.clarity;

public final class ComposableFunction4Adapter implements N9.g_2 {
    @Override
    public final Object invoke(Object first, Object second, Object third, Object fourth) {
        return ComposableSingletons$MainActivityKt.composeSlot7(
                (z.f_2) first,
                (F3.l) second,
                (a0.l) third,
                (Integer) fourth
        );
    }
}
