package ui.geometry;

/**
 * Two floats x and y packed into a long.
 *
 * Memory layout:
 *
 * A 64-bit long packed as follow:
 *
 * bits [63..32]: 32-bit float representing x.
 * bits [31..0] : 32-bit float representing y.
 */
public final class PackedVector2 {
    /**
     * Raw float bits are stored, so -0.0f and NaN payloads survive a pack/unpack round trip
     * unchanged.
     */
    public final long packed;

    public PackedVector2(long packed) {
        this.packed = packed;
    }

    /**
     * Bit 0 of mask keeps the previous x, bit 1 keeps the previous y; otherwise the given values are used.
     */
    public static long pack(long previous, float x, float y, int mask) {
        boolean maskX = (mask & 0x1) != 0;
        boolean maskY = (mask & 0x2) != 0;
        float resultX = maskX ? getX(previous) : x;
        float resultY = maskY ? getY(previous) : y;
        // y's bits are masked to 32 bits before the OR; unmasked, a negative int such as -1.0f's
        // 0xBF800000 would sign-extend and overwrite the x half.
        return (long) Float.floatToRawIntBits(resultX) << 32
                | Float.floatToRawIntBits(resultY) & 0xffffffffL;
    }

    /**
     * Reads x from the high 32 bits of the long.
     */
    public static final float getX(long packed) {
        // The shift is arithmetic, but the int cast drops the extended bits, so a negative x still
        // reads back exactly.
        return Float.intBitsToFloat((int) (packed >> 32));
    }

    /**
     * Reads y from the low 32 bits of the long.
     */
    public static final float getY(long packed) {
        return Float.intBitsToFloat((int) (packed & 0xffffffffL));
    }

    public static final long subtractPackedVector2(long minuend, long subtrahend) {
        float resultX = getX(minuend) - getX(subtrahend);
        float resultY = getY(minuend) - getY(subtrahend);

        return (long) Float.floatToRawIntBits(resultX) << 32
                | Float.floatToRawIntBits(resultY) & 0xffffffffL;
    }

    /**
     * Same layout as pack: x in the high half, y masked into the low half.
     */
    public static final long plusPackedVector2(long augend, long addend) {
        float resultX = getX(addend) + getX(augend);
        float resultY = getY(addend) + getY(augend);

        long bitsX = Float.floatToRawIntBits(resultX);
        return Float.floatToRawIntBits(resultY) & 0xffffffffL | bitsX << 32;
    }

    public static String describe(long packed) {
        // Always labels the values as px/sec, whatever the vector holds.
        return "(" + getX(packed) + ", " + getY(packed) + ") px/sec";
    }

    @Override
    public final boolean equals(Object o) {
        // Compares raw bits, so a NaN vector equals itself while 0.0f and -0.0f differ.
        return o instanceof PackedVector2 && packed == ((PackedVector2) o).packed;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(packed);
    }

    @Override
    public final String toString() {
        return describe(packed);
    }
}
