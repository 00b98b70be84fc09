package app.subtitle;

import androidx.media3.common.C;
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
        // If either time is C.TIME_UNSET, the end time is C.TIME_UNSET too. Otherwise a start of
        // 1,000,000 plus a duration of 500,000 gives 1,500,000.
        this.endTimeUs = (startTimeUs == C.TIME_UNSET || durationUs == C.TIME_UNSET) ? C.TIME_UNSET : startTimeUs + durationUs;
    }
}
