package com.vallania.sdk.flow.components;

/**
 * Base class for components that produce View output.
 */
public abstract class BaseViewComponent extends BaseComponent {

    /**
     * Both constructors delegate to the same base constructor; the int argument is ignored.
     */
    public BaseViewComponent() {
        super(0);
    }

    public BaseViewComponent(int i) {
        super(0);
    }
}
