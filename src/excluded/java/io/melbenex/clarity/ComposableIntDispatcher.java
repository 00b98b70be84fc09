/*
 * Maps a two-argument call onto one of thirty static composable lambdas, selected by the kind
 * given at construction. Twenty-nine cases are numbered 0 to 28 and the last is the default, so
 * any other kind, negatives included, renders composeSlot142. Before each call the first argument
 * is cast to a0.l and the second to Integer, and arguments of any other type throw
 * ClassCastException. Kind is the only state held, so an instance does one fixed thing for its
 * whole life.
 */
package io.melbenex.clarity;

public final class ComposableIntDispatcher implements N9.e_2 {
    // Selects the singleton lambda called by invoke().
    public final int kind;

    /**
     * Kind is not checked here; a value above 28 only shows up as composeSlot142 output when
     * invoked.
     */
    public ComposableIntDispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        // Example: new ComposableIntDispatcher(10).invoke(composer, 0) calls
        // searchIconContent(composer, 0) and returns whatever that call returns.
        return switch (kind) {
            // Kinds 0 and 1 reach the download screen's singletons; kinds 2 and up reach the main
            // screen's.
            case 0 -> ComposableSingletons$DownloadActivityKt.deleteVideoButton((a0.l) first, (Integer) second);
            case 1 -> ComposableSingletons$DownloadActivityKt.deleteVideoConfirmText((a0.l) first, (Integer) second);
            case 2 -> ComposableSingletons$MainActivityKt.composeSlot76((a0.l) first, (Integer) second);
            case 3 -> ComposableSingletons$MainActivityKt.composeSlot6((a0.l) first, (Integer) second);
            case 4 -> ComposableSingletons$MainActivityKt.staticLabelContent((a0.l) first, (Integer) second);
            case 5 -> ComposableSingletons$MainActivityKt.composeSlot81((a0.l) first, (Integer) second);
            case 6 -> ComposableSingletons$MainActivityKt.composeSlot123((a0.l) first, (Integer) second);
            case 7 -> ComposableSingletons$MainActivityKt.composeSlot90((a0.l) first, (Integer) second);
            case 8 -> ComposableSingletons$MainActivityKt.composeSlot91((a0.l) first, (Integer) second);
            case 9 -> ComposableSingletons$MainActivityKt.composeSlot92((a0.l) first, (Integer) second);
            case 10 -> ComposableSingletons$MainActivityKt.searchIconContent((a0.l) first, (Integer) second);
            case 11 -> ComposableSingletons$MainActivityKt.composeSlot95((a0.l) first, (Integer) second);
            case 12 -> ComposableSingletons$MainActivityKt.composeSlot98((a0.l) first, (Integer) second);
            case 13 -> ComposableSingletons$MainActivityKt.categoryFilterLabelContent((a0.l) first, (Integer) second);
            case 14 -> ComposableSingletons$MainActivityKt.staticIconContent((a0.l) first, (Integer) second);
            case 15 -> ComposableSingletons$MainActivityKt.timestampTextContent((a0.l) first, (Integer) second);
            case 16 -> ComposableSingletons$MainActivityKt.staticTextContent((a0.l) first, (Integer) second);
            case 17 -> ComposableSingletons$MainActivityKt.shareLabelContent((a0.l) first, (Integer) second);
            case 18 -> ComposableSingletons$MainActivityKt.composeSlot109((a0.l) first, (Integer) second);
            case 19 -> ComposableSingletons$MainActivityKt.deleteChaptersContent((a0.l) first, (Integer) second);
            case 20 -> ComposableSingletons$MainActivityKt.composeSlot9((a0.l) first, (Integer) second);
            case 21 -> ComposableSingletons$MainActivityKt.composeSlot125((a0.l) first, (Integer) second);
            case 22 -> ComposableSingletons$MainActivityKt.iconContent((a0.l) first, (Integer) second);
            case 23 -> ComposableSingletons$MainActivityKt.staticTitleContent((a0.l) first, (Integer) second);
            case 24 -> ComposableSingletons$MainActivityKt.composeSlot134((a0.l) first, (Integer) second);
            case 25 -> ComposableSingletons$MainActivityKt.composeSlot137((a0.l) first, (Integer) second);
            case 26 -> ComposableSingletons$MainActivityKt.emptySlotContent((a0.l) first, (Integer) second);
            case 27 -> ComposableSingletons$MainActivityKt.composeSlot139((a0.l) first, (Integer) second);
            case 28 -> ComposableSingletons$MainActivityKt.composeSlot141((a0.l) first, (Integer) second);
            // Catches kind 29 and every value outside 0 to 28.
            default -> ComposableSingletons$MainActivityKt.composeSlot142((a0.l) first, (Integer) second);
        };
    }
}
