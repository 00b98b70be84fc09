/*
 * A field-free ScrollSignal whose shared INSTANCE is created at class load.
 */
package app.ui.scroll;

public final class ScrollStarted extends ScrollSignal {

    public static final ScrollStarted INSTANCE = new ScrollStarted();
}
