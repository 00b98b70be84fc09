/*
 * Mutable layout settings: a scale defaulting to 0.6, a text and a duration.
 */
package com.vallania.sdk.flow.components.video.template.style.model;

public final class LayoutStyle {

    public float scale = 0.6f;

    public String text;
    public long durationMs;
}
