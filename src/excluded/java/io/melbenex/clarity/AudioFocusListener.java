/*
 * Forwards every audio focus change code from AudioManager to one shared static handler, and keeps
 * no state of its own.
 */
package io.melbenex.clarity;

import android.media.AudioManager;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    @Override // android.media.AudioManager.OnAudioFocusChangeListener
    public final void onAudioFocusChange(int i) {
        MainActivityKt.onAudioFocusChanged(i);
    }
}
