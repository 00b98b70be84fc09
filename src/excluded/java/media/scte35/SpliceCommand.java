package media.scte35;

import common.MetadataEntry;

/**
 * Base for decoded splice commands; toString reports only the concrete class name.
 */
public abstract class SpliceCommand implements MetadataEntry {
    @Override
    public String toString() {
        return "SCTE-35 splice command: type=" + getClass().getSimpleName();
    }
}
