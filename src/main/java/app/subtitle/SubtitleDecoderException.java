/*
 * Decoder exception for subtitle failures; both constructors pass the message, and the cause if
 * given, straight to DecoderException.
 */
package app.subtitle;

import androidx.media3.decoder.DecoderException;

public final class SubtitleDecoderException extends DecoderException {
    public SubtitleDecoderException(String message) {
        super(message);
    }

    public SubtitleDecoderException(String message, Throwable cause) {
        super(message, cause);
    }
}
