/*
 * Holds one decoded splice insert: the program splice PTS, its adjusted playback position and the
 * component list, exposed read-only. toString reports both times but not the list.
 */
package media.scte35;

import java.util.Collections;
import java.util.List;

public final class SpliceInsertCommand extends SpliceCommand {

    public final long programSplicePts;

    public final long programSplicePlaybackPositionUs;

    public final List scheduledSplices;

    public SpliceInsertCommand(List components, long programSplicePts, long programSplicePlaybackPositionUs) {
        this.programSplicePts = programSplicePts;
        this.programSplicePlaybackPositionUs = programSplicePlaybackPositionUs;
        // unmodifiableList wraps the list without copying it, so later changes to the caller's
        // list show through.
        scheduledSplices = Collections.unmodifiableList(components);
    }

    @Override
    public final String toString() {
        return "SCTE-35 SpliceInsertCommand { programSplicePts=" + programSplicePts
                + ", programSplicePlaybackPositionUs= " + programSplicePlaybackPositionUs
                + " }";
    }
}
