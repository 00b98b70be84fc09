/*
 * Binds one state holder to a two-argument call and forwards it, with converted arguments, to one
 * of eighteen targets chosen by kind. Kinds 0 and 1 treat the arguments as two Float gesture
 * deltas and pass them unboxed to the episode-detail gesture handlers. Kinds 2 to 16 and the
 * default treat them as a composer and Integer flags and render content that reads the shared
 * state. Every target gets the same state instance, so what they observe depends on what the
 * caller puts in it.
 */
package io.melbenex.clarity;

public final class ComposeLambdaDispatcher implements N9.e_2 {
    // Selects the call made in invoke().
    public final int kind;
    public final a0.W_2 state;

    /**
     * The state is captured once; every invocation of this instance hands the same holder to its
     * target.
     */
    public ComposeLambdaDispatcher(a0.W_2 state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        return switch (kind) {
            case 0 -> {
                // Unboxing a null Float throws NullPointerException and a non-Float argument
                // throws ClassCastException, both before the handler runs.
                float v1 = (Float) first;
                float v2 = (Float) second;
                // Example: with kind 0, invoke(3.0f, -1.5f) calls onGestureDelta(state, 3.0f,
                // -1.5f) and returns its result.
                yield MainActivityKt$EpisodeDetailScreen$6$1.onGestureDelta(state, v1, v2);
            }
            case 1 -> {
                float v1 = (Float) first;
                float v2 = (Float) second;
                yield MainActivityKt$EpisodeDetailScreen$6$1$2.onNestedGestureDelta(state, v1, v2);
            }
            case 2 -> {
                a0.l composer = (a0.l) first;
                int flags = (Integer) second;
                // Kind 2 is the only case reaching the download screen; 3 to 5 go to MainActivity
                // and 6 to 16 to MainActivityKt.
                yield DownloadActivityKt.retryButton(state, composer, flags);
            }
            case 3 -> {
                a0.l composer = (a0.l) first;
                int flags = (Integer) second;
                yield MainActivity.stateBodyContent(state, composer, flags);
            }
            case 4 -> {
                a0.l composer = (a0.l) first;
                int flags = (Integer) second;
                yield MainActivity.stateTitleContent(state, composer, flags);
            }
            case 5 -> {
                a0.l composer = (a0.l) first;
                int flags = (Integer) second;
                yield MainActivity.stateActionContent(state, composer, flags);
            }
            case 6 -> {
                a0.l composer = (a0.l) first;
                int flags = (Integer) second;
                yield MainActivityKt.stateLabelContent(state, composer, flags);
            }
            case 7 -> {
                a0.l composer = (a0.l) first;
                int flags = (Integer) second;
                yield MainActivityKt.stateIconContent(state, composer, flags);
            }
            case 8 -> {
                a0.l composer = (a0.l) first;
                int flags = (Integer) second;
                yield MainActivityKt.stateTextContent(state, composer, flags);
            }
            case 9 -> {
                a0.l composer = (a0.l) first;
                int flags = (Integer) second;
                yield MainActivityKt.stateHeaderContent(state, composer, flags);
            }
            case 10 -> {
                a0.l composer = (a0.l) first;
                int flags = (Integer) second;
                yield MainActivityKt.stateFooterContent(state, composer, flags);
            }
            case 11 -> {
                a0.l composer = (a0.l) first;
                int flags = (Integer) second;
                yield MainActivityKt.stateBadgeContent(state, composer, flags);
            }
            case 12 -> {
                a0.l composer = (a0.l) first;
                int flags = (Integer) second;
                yield MainActivityKt.stateIndicatorContent(state, composer, flags);
            }
            case 13 -> {
                a0.l composer = (a0.l) first;
                int flags = (Integer) second;
                yield MainActivityKt.stateSummaryContent(state, composer, flags);
            }
            case 14 -> {
                a0.l composer = (a0.l) first;
                int flags = (Integer) second;
                yield MainActivityKt.stateDetailsContent(state, composer, flags);
            }
            case 15 -> {
                a0.l composer = (a0.l) first;
                int flags = (Integer) second;
                yield MainActivityKt.stateHintContent(state, composer, flags);
            }
            case 16 -> {
                a0.l composer = (a0.l) first;
                int flags = (Integer) second;
                yield MainActivityKt.stateButtonContent(state, composer, flags);
            }
            // Kind 17 and any other unlisted value render PlanningActivityKt.NotificationIcon.
            default -> {
                a0.l composer = (a0.l) first;
                int flags = (Integer) second;
                yield PlanningActivityKt.NotificationIcon(state, composer, flags);
            }
        };
    }
}
