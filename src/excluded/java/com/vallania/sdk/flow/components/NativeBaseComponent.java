/*
 * Abstract base for native ad view components. It keeps their FlowContext and requires a
 * destroyView(reason) teardown.
 */
package com.vallania.sdk.flow.components;

import com.vallania.sdk.flow.context.FlowContext;

public abstract class NativeBaseComponent extends BaseViewComponent
{
  public FlowContext context;

  public NativeBaseComponent() {
    super(0);
  }

  public abstract void destroyView(String reason);

  public NativeBaseComponent(int i) {
    super(0);
  }

}
