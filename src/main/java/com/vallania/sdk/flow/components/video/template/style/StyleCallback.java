/*
 * Declares a single apply action that takes no input and returns nothing.
 */
package com.vallania.sdk.flow.components.video.template.style;

public interface StyleCallback {
    void apply();
}
