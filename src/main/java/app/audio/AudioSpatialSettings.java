/*
 * Static helpers that set spatialization options on a caller-supplied AudioAttributes.Builder;
 * each changes the builder in place and returns nothing, so the caller keeps the builder and still
 * calls build() itself. resetSpatializationBehavior reuses setSpatializationBehavior.
 */
package app.audio;

import android.media.AudioAttributes;

public abstract class AudioSpatialSettings {

    public static void disableContentSpatialization(final AudioAttributes.Builder builder) {
        builder.setIsContentSpatialized(false);
    }

    public static void setSpatializationBehavior(final AudioAttributes.Builder builder,
                                                 final int behavior) {
        builder.setSpatializationBehavior(behavior);
    }

    /**
     * SPATIALIZATION_BEHAVIOR_AUTO is the behavior a builder has when none is set.
     */
    public static void resetSpatializationBehavior(final AudioAttributes.Builder builder) {
        setSpatializationBehavior(builder, AudioAttributes.SPATIALIZATION_BEHAVIOR_AUTO);
    }
}
