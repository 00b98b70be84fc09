/*
 * Creates the shared INSTANCE, then in the static block one SpringSpec through
 * SpecFactory.spring$default and one DecaySpec, each created once per class load.
 */
package app.ui.scroll;

import animation.SpecFactory;
import animation.SpringSpec;

/**
 * Default animation specs.
 */
public final class ScrollSpecs {

    public static final ScrollSpecs INSTANCE = new ScrollSpecs();

    public static final SpringSpec DefaultSpring;
    public static final DecaySpec  DefaultDecay;

    static {
        DefaultSpring = SpecFactory.spring$default(
            0.0f,
            null,
            7);
        DefaultDecay = new DecaySpec();
    }
}
