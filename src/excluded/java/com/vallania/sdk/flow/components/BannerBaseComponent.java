/*
 * Base for banner components, holding their flow context and requiring a destroy method that takes
 * a reason.
 */
package com.vallania.sdk.flow.components;

import com.vallania.sdk.flow.context.FlowContext;

public abstract class BannerBaseComponent extends BaseViewComponent {
    FlowContext context;

    public abstract void destroy(String message);
}
