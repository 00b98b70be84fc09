/*
 * Holds the decoded events of a splice schedule as a read-only view over the given list.
 */
package media.scte35;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SpliceScheduleCommand extends SpliceCommand {

    public final List spliceEvents;

    public SpliceScheduleCommand(ArrayList spliceEvents) {
        this.spliceEvents = Collections.unmodifiableList(spliceEvents);
    }
}
