/*
 * Maps a String argument through WebViewSites.isEmbed4meUrl for selector 0, or through
 * SiteConfig.identity otherwise; the cast comes first, so a non-String argument fails before
 * either call.
 */
package io.melbenex.clarity;

public final class SwitchedStringMapper implements N9.c_2 {

    public final int selector;

    public SwitchedStringMapper(int i) {
        this.selector = i;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.selector;
        String str = (String) obj;
        switch (i) {
            case 0:
                return WebViewSites.isEmbed4meUrl(str);
            default:
                return SiteConfig.identity(str);
        }
    }
}
