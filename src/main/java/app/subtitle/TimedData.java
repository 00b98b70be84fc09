/*
 * Pairs a microsecond timestamp with a byte payload; ordering compares timestamps only, so entries
 * with equal times compare as zero.
 */
package app.subtitle;

public final class TimedData implements Comparable {
    public final byte[] data;
    public final long timeUs;

    public TimedData(long timeUs, byte[] data) {
        this.timeUs = timeUs;
        this.data = data;
    }

    @Override
    public final int compareTo(Object obj) {
        return Long.compare(this.timeUs, ((TimedData) obj).timeUs);
    }
}
