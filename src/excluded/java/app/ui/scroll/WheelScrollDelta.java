/*
 * Immutable value of a long offset handled through Offset helpers, a timestamp and an apply-now
 * flag; plus merges two deltas, and equals, hashCode and toString cover all three fields.
 */
package app.ui.scroll;

import animation.TextBuilder;

import geometry.Offset;

import hashing.HashUtils;

public final class WheelScrollDelta {

    public final long value;
    public final long timeMillis;
    public final boolean shouldApplyImmediately;

    public WheelScrollDelta(final long value, final long timeMillis, final boolean shouldApplyImmediately) {
        this.value = value;
        this.timeMillis = timeMillis;
        this.shouldApplyImmediately = shouldApplyImmediately;
    }

    /**
     * Offsets are added with Offset.plus and the later timestamp is kept (100 and 250 give 250),
     * but the flag comes from this delta only, so a.plus(b) and b.plus(a) can differ in
     * shouldApplyImmediately.
     */
    public WheelScrollDelta plus(final WheelScrollDelta other) {
        return new WheelScrollDelta(
                Offset.plus(this.value, other.value),
                Math.max(this.timeMillis, other.timeMillis),
                this.shouldApplyImmediately);
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) return true;
        if (!(other instanceof WheelScrollDelta delta)) return false;
        return Offset.isSame(this.value, delta.value)
                && this.timeMillis == delta.timeMillis
                && this.shouldApplyImmediately == delta.shouldApplyImmediately;
    }

    @Override
    public int hashCode() {
        int hash = Long.hashCode(this.value) * 31;
        hash = HashUtils.combine(hash, 31, this.timeMillis);
        return hash + Boolean.hashCode(this.shouldApplyImmediately);
    }

    @Override
    public String toString() {
        // The text begins with MouseWheelScrollDelta, not this class's name; the flag and the
        // closing ')' go to TextBuilder.finishWith.
        return TextBuilder.finishWith(
                new StringBuilder("MouseWheelScrollDelta(value=")
                        .append(Offset.toText(this.value))
                        .append(", timeMillis=")
                        .append(this.timeMillis)
                        .append(", shouldApplyImmediately="),
                this.shouldApplyImmediately, ')');
    }
}
