/*
 * Captures a long, a SharedPreferences, two W_2 values and two strings. A no-argument invoke
 * passes all six to MainActivityKt.savePreferences for kind 0, or to persistPreferences for any
 * other kind.
 */
package io.melbenex.clarity;

import N9.a_2;
import a0.W_2;

import android.content.SharedPreferences;

// Routes invoke() to the preferences action selected by kind.
public final class PreferencesSupplier implements a_2 {
    public final int kind;
    public final long timestamp;
    public final SharedPreferences preferences;
    public final W_2 first;
    public final W_2 second;
    public final String key;
    public final String value;

    public PreferencesSupplier(long timestamp, SharedPreferences preferences, W_2 first, W_2 second, String key, String value, int kind) {
        this.kind = kind;
        this.timestamp = timestamp;
        this.preferences = preferences;
        this.first = first;
        this.second = second;
        this.key = key;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        // The locals only rename fields: timestamp becomes duration, first becomes currentTime,
        // second becomes isPlaying, key becomes episodeTitle and value becomes provider. Both
        // calls receive timestamp, preferences, first, second, key, value in that order. Swapping
        // two constructor arguments of the same type would therefore compile unnoticed.
        int i = this.kind;
        String episodeTitle = this.key;
        String provider = this.value;
        long duration = this.timestamp;
        SharedPreferences prefs = this.preferences;
        W_2 currentTime = this.first;
        W_2 isPlaying = this.second;
        switch (i) {
            case 0:
                return MainActivityKt.savePreferences(duration, prefs, currentTime, isPlaying, episodeTitle, provider);
            default:
                return MainActivityKt.persistPreferences(duration, prefs, currentTime, isPlaying, episodeTitle, provider);
        }
    }
}
