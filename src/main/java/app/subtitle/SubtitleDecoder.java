/*
 * Media3 Decoder that also accepts the current playback position through setPositionUs.
 */
package app.subtitle;

import androidx.media3.decoder.Decoder;

public interface SubtitleDecoder extends Decoder {
    void setPositionUs(long positionUs);
}
