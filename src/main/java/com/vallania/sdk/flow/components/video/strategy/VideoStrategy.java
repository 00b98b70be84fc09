/*
 * Declares a check of whether a container suits this strategy and a step that prepares that
 * container.
 */
package com.vallania.sdk.flow.components.video.strategy;

import com.vallania.sdk.flow.components.IAdContainer;

/* Strategy for handling video playback */
public interface VideoStrategy {
    void prepare(IAdContainer container);

    boolean canApply(IAdContainer container);
}
