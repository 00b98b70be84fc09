package app.subtitle;

import com.google.common.collect.ImmutableList;

import java.util.List;

public final class TimedCues {
    public final long durationUs;
    public final long endTimeUs;
    public final ImmutableList cues;
    public final long startTimeUs;

    public TimedCues(List list, long startTimeUs, long durationUs) {
        this.cues = ImmutableList.copyOf(list);
        this.startTimeUs = startTimeUs;
        this.durationUs = durationUs;
        // If either time is the sentinel, the end time is the sentinel too. Otherwise a start of
        // 1,000,000 plus a duration of 500,000 gives 1,500,000.
        this.endTimeUs = (startTimeUs == -9223372036854775807L || durationUs == -9223372036854775807L) ? -9223372036854775807L : startTimeUs + durationUs;
    }
}
