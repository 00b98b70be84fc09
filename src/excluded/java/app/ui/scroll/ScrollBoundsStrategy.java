package app.ui.scroll;

public interface ScrollBoundsStrategy {

    public static final ScrollSpecs DefaultBounds =
        ScrollSpecs.INSTANCE;

    /**
     * Returns 0 when variant moves consumeScroll no further than velocityX in its direction;
     * otherwise returns variant or the excess over velocityX, whichever is smaller in magnitude.
     */
    default float computeOvershoot(final float variant,
                                    final float consumeScroll,
                                    final float velocityX) {
        DefaultBounds.getClass();
        final float target = consumeScroll + variant;
        if ((variant >= 0f && target <= velocityX)
            || (variant < 0f && target > velocityX)) {
            return 0f;
        }
        // Example: variant 5, consumeScroll 10 and velocityX 12 give target 15 and an excess of 3,
        // so 3 is returned; variant 1 reaches 11 and returns 0.
        final float overshoot = Math.abs(variant);
        final float rem = target - velocityX;
        final float delta = Math.abs(rem);
        final float result;
        if (overshoot < delta) {
            result = variant;
        } else {
            result = rem;
        }
        return result;
    }
}
