/*
 * Creates, once at class load, a FlingSpec from Easings.Linear and a DefaultScroller shared by all
 * users.
 */
package app.ui.scroll;

import specs.FlingSpec;

public abstract class ScrollDefaultsHolder {
    public static final FlingSpec defaultFling = new FlingSpec(Easings.Linear);
    public static final DefaultScroller defaultScroller = new DefaultScroller();
}
