/*
 * Mutable button text settings, defaulting to 0.8 line spacing and maxLines -1.
 */
package com.vallania.sdk.flow.components.video.template.style.model;

public final class ButtonStyle {

    public float lineSpacing = 0.8f;
    public int maxLines = -1;

    public String fontFamily;
    public int fontSize;
}
