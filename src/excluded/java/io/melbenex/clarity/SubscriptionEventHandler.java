/*
 * Forwards one value plus two captured state holders to one of six handlers, casting the value to
 * the type that handler takes. Kinds 0, 2 and 4 all take a KofiSubscription but reach three
 * different handlers, so the kind, not the value, decides among them.
 */
package io.melbenex.clarity;

import W0.I_2;

public final class SubscriptionEventHandler implements N9.c_2 {
    // Selects the call made in invoke().
    public final int kind;
    public final a0.W_2 stateA;
    public final a0.W_2 stateB;

    public SubscriptionEventHandler(a0.W_2 stateA, a0.W_2 stateB, int kind) {
        this.kind = kind;
        this.stateA = stateA;
        this.stateB = stateB;
    }

    @Override
    public final Object invoke(Object value) {
        return switch (kind) {
            case 0 -> {
                KofiSubscription subscription = (KofiSubscription) value;
                yield MainActivityKt$KofiSubscriptionScreen$3$1$3$1.onSubscriptionPicked(
                        stateA,
                        stateB,
                        subscription
                );
            }
            case 1 -> {
                i1.l point = (i1.l) value;
                // Kind 1 is the only case reaching the chapter reader; the rest go to the main
                // screen.
                yield ChapterReaderActivity.onPointChanged(stateA, stateB, point);
            }
            case 2 -> {
                KofiSubscription subscription = (KofiSubscription) value;
                yield MainActivityKt.onSubscriptionSelected(stateA, stateB, subscription);
            }
            case 3 -> {
                // Example: kind 3 with "hello" calls onTextSubmitted(stateA, stateB, "hello"); a
                // non-String value throws ClassCastException.
                String prompt = (String) value;
                yield MainActivityKt.onTextSubmitted(stateA, stateB, prompt);
            }
            case 4 -> {
                KofiSubscription subscription = (KofiSubscription) value;
                yield MainActivityKt.onSubscriptionChanged(stateA, stateB, subscription);
            }
            default -> {
                // Kind 5 and every value outside 0 to 4 cast the value to an input event.
                I_2 event = (I_2) value;
                yield MainActivityKt.onInputEvent(stateA, stateB, event);
            }
        };
    }
}
