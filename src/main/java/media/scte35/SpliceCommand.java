/*
 * Base for splice commands stored as metadata entries; toString names the concrete subclass.
 */
package media.scte35;

import androidx.media3.common.Metadata;

public abstract class SpliceCommand implements Metadata.Entry {
    @Override
    public String toString() {
        return "SCTE-35 splice command: type=" + getClass().getSimpleName();
    }
}
