/*
 * Immutable holder for the item list of a native container, taken by reference from the builder's
 * public field.
 */
package com.vallania.sdk.flow.components;

import java.util.List;

public class NativeContainerInitConfig {

  public final List items;

  public static class Builder {

    public List items;

    public Builder() {
    }

    public Builder(int i) {
    }

  }
  public NativeContainerInitConfig(NativeContainerInitConfig.Builder b) {
    this.items          = b.items;
  }
}
