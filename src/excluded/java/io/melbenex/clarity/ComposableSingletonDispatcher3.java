/*
 * Dispatches a three-argument call to one of thirty static composable lambdas, selected by kind.
 * The first argument is a scope, cast to H.p0_2 or to J.c_2 depending on the target, the second to
 * a0.l and the third to Integer. Kinds 0 and 1 go to the download screen's buttons, 2 to 28 to the
 * main screen, and every other value to composeSlot135.
 */
package io.melbenex.clarity;

public final class ComposableSingletonDispatcher3 implements N9.f_2 {
    // Selects the singleton lambda called by invoke().
    public final int kind;

    /**
     * No range check is made; the value stays fixed for the instance's life since the field is
     * final.
     */
    public ComposableSingletonDispatcher3(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object first, Object second, Object third) {
        // Example: kind 8 casts the first argument to J.c_2 and calls listItemContent; giving that
        // kind an H.p0_2 scope throws ClassCastException before the lambda runs.
        return switch (kind) {
            // Java's switch selects by value, so the order the cases are written in does not
            // affect which target a kind reaches.
            case 0 -> ComposableSingletons$DownloadActivityKt.confirmDeleteButton((H.p0_2) first, (a0.l) second,(Integer) third);
            case 1 -> ComposableSingletons$DownloadActivityKt.cancelButton((H.p0_2) first, (a0.l) second, (Integer) third);
            case 2 -> ComposableSingletons$MainActivityKt.composeSlot0((H.p0_2) first, (a0.l) second, (Integer) third);
            case 3 -> ComposableSingletons$MainActivityKt.scopedBodyContent((H.p0_2) first, (a0.l) second, (Integer) third);
            case 4 -> ComposableSingletons$MainActivityKt.composeSlot77((H.p0_2) first, (a0.l) second, (Integer) third);
            case 5 -> ComposableSingletons$MainActivityKt.composeSlot78((H.p0_2) first, (a0.l) second, (Integer) third);
            case 6 -> ComposableSingletons$MainActivityKt.composeSlot79((H.p0_2) first, (a0.l) second, (Integer) third);
            // Kinds 7, 8, 9 and 23, 24, 25 are the only ones that take a J.c_2 scope; every other
            // case, the default included, expects H.p0_2.
            case 7 -> ComposableSingletons$MainActivityKt.composeSlot83((J.c_2) first, (a0.l) second, (Integer) third);
            case 8 -> ComposableSingletons$MainActivityKt.listItemContent((J.c_2) first, (a0.l) second, (Integer) third);
            case 9 -> ComposableSingletons$MainActivityKt.composeSlot89((J.c_2) first, (a0.l) second, (Integer) third);
            case 10 -> ComposableSingletons$MainActivityKt.composeSlot94((H.p0_2) first, (a0.l) second, (Integer) third);
            case 11 -> ComposableSingletons$MainActivityKt.composeSlot96((H.p0_2) first, (a0.l) second, (Integer) third);
            case 12 -> ComposableSingletons$MainActivityKt.scopedTitleContent((H.p0_2) first, (a0.l) second, (Integer) third);
            case 13 -> ComposableSingletons$MainActivityKt.composeSlot10((H.p0_2) first, (a0.l) second, (Integer) third);
            case 14 -> ComposableSingletons$MainActivityKt.scopedLabelContent((H.p0_2) first, (a0.l) second, (Integer) third);
            case 15 -> ComposableSingletons$MainActivityKt.composeSlot101((H.p0_2) first, (a0.l) second, (Integer) third);
            case 16 -> ComposableSingletons$MainActivityKt.composeSlot8((H.p0_2) first, (a0.l) second, (Integer) third);
            case 17 -> ComposableSingletons$MainActivityKt.scopedIconContent((H.p0_2) first, (a0.l) second, (Integer) third);
            case 18 -> ComposableSingletons$MainActivityKt.scopedTextContent((H.p0_2) first, (a0.l) second, (Integer) third);
            case 19 -> ComposableSingletons$MainActivityKt.composeSlot107((H.p0_2) first, (a0.l) second, (Integer) third);
            case 20 -> ComposableSingletons$MainActivityKt.verifyCodeButtonContent((H.p0_2) first, (a0.l) second, (Integer) third);
            case 21 -> ComposableSingletons$MainActivityKt.composeSlot110((H.p0_2) first, (a0.l) second, (Integer) third);
            case 22 -> ComposableSingletons$MainActivityKt.primaryButtonContent((H.p0_2) first, (a0.l) second, (Integer) third);
            case 23 -> ComposableSingletons$MainActivityKt.composeSlot129((J.c_2) first, (a0.l) second, (Integer) third);
            case 24 -> ComposableSingletons$MainActivityKt.itemScopedContent((J.c_2) first, (a0.l) second, (Integer) third);
            case 25 -> ComposableSingletons$MainActivityKt.composeSlot131((J.c_2) first, (a0.l) second, (Integer) third);
            case 26 -> ComposableSingletons$MainActivityKt.composeSlot132((H.p0_2) first, (a0.l) second, (Integer) third);
            case 27 -> ComposableSingletons$MainActivityKt.composeSlot112((H.p0_2) first, (a0.l) second, (Integer) third);
            case 28 -> ComposableSingletons$MainActivityKt.composeSlot11((H.p0_2) first, (a0.l) second, (Integer) third);
            // Reached by kind 29 and by any kind outside 0 to 28, including negatives.
            default -> ComposableSingletons$MainActivityKt.composeSlot135((H.p0_2) first, (a0.l) second, (Integer) third);
        };
    }
}
