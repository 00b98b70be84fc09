/*
 * A field-free ScrollSignal with one shared, eagerly created INSTANCE.
 */
package app.ui.scroll;

public final class ScrollIdle extends ScrollSignal {

    public static final ScrollIdle INSTANCE = new ScrollIdle();
}
