/*
 * Forwards one value, together with three captured state holders, to one of two handlers chosen by
 * kind. Kind 0 treats the value as a gesture event for the chapter reader's zoom reset; every
 * other kind treats it as a fetched suggestion list for the search bar.
 */
package io.melbenex.clarity;

import java.util.List;

public final class SearchSuggestionHandler implements N9.c_2 {
    // Selects the call made in invoke().
    public final int kind;
    public final a0.W_2 first;
    public final a0.W_2 second;
    public final a0.W_2 third;

    /**
     * Unlike the sibling dispatchers, this constructor takes kind first.
     */
    public SearchSuggestionHandler(
            int kind,
            a0.W_2 first,
            a0.W_2 second,
            a0.W_2 third
    ) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke(Object value) {
        return switch (kind) {
            case 0 -> {
                s0.b_2 gestureEvent = (s0.b_2) value;
                yield ChapterReaderActivity$ChapterReaderScreen$4$1$1$3$1.resetZoomState(
                        first,
                        second,
                        third,
                        gestureEvent
                );
            }
            default -> {
                // The list is passed as a raw List; element types are not checked here.
                List suggestions = (List) value;
                yield MainActivityKt$SearchBar$fetchSuggestions$1.onSuggestionsFetched(
                        first,
                        second,
                        third,
                        suggestions
                );
            }
        };
    }
}
