/*
 * Time-indexed cues, queried by playback time or by position in the ordered list of event times.
 */
package app.subtitle;

import java.util.List;

public interface Subtitle {
    List getCues(long timeUs);

    long getEventTime(int index);

    int getEventTimeCount();

    int getNextEventTimeIndex(long timeUs);
}
