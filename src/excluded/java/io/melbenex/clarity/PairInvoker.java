/*
 * Pairs two captured objects with an index, and when a two-argument composable call arrives,
 * forwards them with the composer and changed flags to one of ten item bodies. The first and
 * second fields are plain Objects because each kind stores different types in them. For example,
 * kind 0 holds a ChapterReaderActivity and its MangaPage, and kind 5 holds a label String and an
 * action.
 */
package io.melbenex.clarity;

import functions.NoArgFunction;

import android.content.Context;

import java.util.List;

public final class PairInvoker implements functions.ComposeLambdaTwoArg {
    // Selects which item body the call is forwarded to.
    public final int kind;
    public final Object first;
    public final Object second;
    public final int index;

    /**
     * Nothing ties kind to the stored types, so the pair must match the casts of the chosen case
     * or invoke throws ClassCastException. Kind 9 and any larger or negative value reach
     * subscriptionContent.
     */
    public PairInvoker(Object first, Object second, int index, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.index = index;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // The index is passed unchanged, in third position, to every target.
        return switch (this.kind) {
            case 0 -> ChapterReaderActivity.renderSimpleMangaPageItem((ChapterReaderActivity) this.first, (ChapterReaderActivity.MangaPage) this.second, this.index, (runtime.ComposerHandle) composer, ((Integer) changed).intValue());
            case 1 -> DownloadActivityKt.downloadItemContent((NoArgFunction) this.first, (SharedViewModel) this.second, this.index, (runtime.ComposerHandle) composer, ((Integer) changed).intValue());
            case 2 -> MainActivity.navigationTabContent((MainActivity) this.first, (navigation.HostController) this.second, this.index, (runtime.ComposerHandle) composer, ((Integer) changed).intValue());
            case 3 -> MainActivityKt.navigationItemContent((NoArgFunction) this.first, (navigation.NavigationController) this.second, this.index, (runtime.ComposerHandle) composer, ((Integer) changed).intValue());
            case 4 -> MainActivityKt.listSelectionContent((List) this.first, (functions.OneArgFunction) this.second, this.index, (runtime.ComposerHandle) composer, ((Integer) changed).intValue());
            case 5 -> MainActivityKt.labeledActionContent((String) this.first, (NoArgFunction) this.second, this.index, (runtime.ComposerHandle) composer, ((Integer) changed).intValue());
            case 6 -> MainActivityKt.contextActionContent((Context) this.first, (NoArgFunction) this.second, this.index, (runtime.ComposerHandle) composer, ((Integer) changed).intValue());
            // Here first holds the controller and second a String, the reverse of kind 3, where
            // the controller sits in second.
            case 7 -> MainActivityKt.routeLabelContent((navigation.NavigationController) this.first, (String) this.second, this.index, (runtime.ComposerHandle) composer, ((Integer) changed).intValue());
            case 8 -> MainActivityKt.labeledSelectionContent((String) this.first, (functions.OneArgFunction) this.second, this.index, (runtime.ComposerHandle) composer, ((Integer) changed).intValue());
            default -> MainActivityKt.subscriptionContent((KofiSubscription) this.first, (NoArgFunction) this.second, this.index, (runtime.ComposerHandle) composer, ((Integer) changed).intValue());
        };
    }
}
