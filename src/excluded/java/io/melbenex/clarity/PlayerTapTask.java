/*
 * Runnable that passes its stored extractor and attempt to one of two static WebViewExtractor
 * retry methods, chosen by selector; every field is final, so running it again repeats the same
 * call.
 */
package io.melbenex.clarity;

public final class PlayerTapTask implements Runnable {

    public final int selector;
    public final WebViewExtractor extractor;
    public final int attempt;

    public PlayerTapTask(WebViewExtractor webViewExtractor, int i, int i2) {
        this.selector = i2;
        this.extractor = webViewExtractor;
        this.attempt = i;
    }

    @Override
    public final void run() {
        switch (this.selector) {
            case 0:
                WebViewExtractor.retryPlayerTapDelayed(this.extractor, this.attempt);
                break;
            // Any selector other than 0, not just 1, reaches retryPlayerTap.
            default:
                WebViewExtractor.retryPlayerTap(this.extractor, this.attempt);
                break;
        }
    }
}
