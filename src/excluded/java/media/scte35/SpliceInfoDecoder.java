/*
 * Decodes one SCTE-35 splice_info section from a ByteBuffer into a Metadata that holds at most one
 * splice command. decode keeps a TimestampAdjuster across calls and rebuilds it whenever the
 * buffer's subsample offset changes. It then reads the fixed header with the bit reader and hands
 * the byte reader, now positioned at the command, to a parser chosen by command type. Both readers
 * wrap the same array and are reset on every call, so concurrent decode calls on one instance
 * would share reader state.
 */
package media.scte35;

import buffer.MetadataInputBuffer;

import com.bumptech.glide.load.data.l;

import common.Metadata;
import common.MetadataEntry;

import extractor.ParsableBitArray;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import metadata.SimpleMetadataDecoder;

import util.ParsableByteArray;
import util.TimestampAdjuster;

public final class SpliceInfoDecoder extends SimpleMetadataDecoder {
    // Marks a time that is not set.
    private static final long TIME_UNSET = -9223372036854775807L;

    /**
     * Both readers are reused across calls and see the same bytes after reset: the bit reader
     * parses the header and the byte reader parses the command.
     */
    public final ParsableByteArray byteArrayReader = new ParsableByteArray();
    public final ParsableBitArray bitReader = new ParsableBitArray();
    /**
     * Cached between decode calls and null until the first one.
     */
    public TimestampAdjuster timestampAdjuster;

    @Override
    public final Metadata decode(MetadataInputBuffer inputBuffer, ByteBuffer buffer) {
        ParsableByteArray byteArrayReader = this.byteArrayReader;
        ParsableBitArray bitReader = this.bitReader;
        TimestampAdjuster timestampAdjuster = this.timestampAdjuster;
        boolean adjusterMatches = false;
        // The cached adjuster is kept only when its offset, read under the adjuster's lock, equals
        // the buffer's subsample offset.
        if (timestampAdjuster != null) {
            long timestampOffsetUs;
            synchronized (timestampAdjuster) {
                timestampOffsetUs = timestampAdjuster.timestampOffsetUs;
            }
            adjusterMatches = inputBuffer.subsampleOffsetUs == timestampOffsetUs;
        }
        if (!adjusterMatches) {
            long timeUs = inputBuffer.timeUs;

            // A fresh adjuster is based on timeUs and primed with timeUs minus the subsample
            // offset; for example, timeUs 5000000 and offset 1000000 prime it with 4000000. After
            // this block the adjuster is never null, which the command parsers depend on.
            timestampAdjuster = new TimestampAdjuster(timeUs);
            timestampAdjuster.adjustSampleTimestamp(inputBuffer.timeUs - inputBuffer.subsampleOffsetUs);
            this.timestampAdjuster = timestampAdjuster;
        }
        // array() needs an array-backed buffer. Reading starts at index 0 of that array and uses
        // limit as the size.
        byte[] data = buffer.array();
        int size = buffer.limit();
        byteArrayReader.reset(data, size);
        bitReader.reset(data, size);
        // The header reads total 39 + 1 + 32 + 20 + 12 + 8 = 112 bits, which is why the byte
        // reader skips exactly 14 bytes to land on the command.
        bitReader.skipBits(39);
        long ptsAdjustment = bitReader.readBits(1);
        // The 33-bit pts adjustment is built from a 1-bit high part and a 32-bit low part; for
        // example, high 1 and low 16 give 4294967312.
        ptsAdjustment = (ptsAdjustment << 32) | bitReader.readBits(32);
        bitReader.skipBits(20);
        int spliceCommandLength = bitReader.readBits(12);
        int spliceCommandType = bitReader.readBits(8);
        byteArrayReader.skipBytes(14);
        SpliceCommand command = null;
        // A type with no case leaves command null, and decode then returns an empty Metadata.
        switch (spliceCommandType) {
            case 0:
                command = new SpliceNullCommand();
                break;
            case 4:
                command = parseSpliceSchedule(byteArrayReader);
                break;
            case 5:
                command = parseSpliceInsert(
                        byteArrayReader, ptsAdjustment, timestampAdjuster);
                break;
            case 6:
                command = parseTimeSignal(
                        byteArrayReader, ptsAdjustment, timestampAdjuster);
                break;
            case 255:
                // Private command: identifier followed by opaque bytes that are skipped.
                long identifier = byteArrayReader.readUnsignedInt();
                // The identifier took 4 of the command's bytes, and the rest are read only to move
                // the reader forward. A length below 4 gives a negative size, and new byte[] then
                // throws NegativeArraySizeException.
                int remainingReadBytes = spliceCommandLength - 4;
                byte[] sectionData = new byte[remainingReadBytes];
                byteArrayReader.readBytes(sectionData, 0, remainingReadBytes);
                command = new SimpleSpliceCommand(identifier, ptsAdjustment, 0);
                break;
            default:
                break;
        }
        if (command == null) {
            return new Metadata(new MetadataEntry[0]);
        } else {
            return new Metadata(new MetadataEntry[]{command});
        }
    }

    private static SimpleSpliceCommand parseTimeSignal(ParsableByteArray byteArrayReader, long ptsAdjustment,
                                                       TimestampAdjuster timestampAdjuster) {
        // The adjuster turns the raw splice time into a playback position, and the command keeps
        // both values.
        long pts = SimpleSpliceCommand.parseSpliceTime(ptsAdjustment, byteArrayReader);
        long playbackPositionUs = timestampAdjuster.adjustTsTimestamp(pts);
        return new SimpleSpliceCommand(pts, playbackPositionUs, 1);
    }

    private static SpliceInsertCommand parseSpliceInsert(ParsableByteArray byteArrayReader, long ptsAdjustment,
                                                         TimestampAdjuster timestampAdjuster) {
        long spliceEventId = byteArrayReader.readUnsignedInt();
        // Only the top bit of this byte is the cancel indicator; the other bits are read and
        // dropped.
        boolean spliceEventCancelIndicator = (byteArrayReader.readUnsignedByte() & 0x80) != 0;
        List components = Collections.EMPTY_LIST;
        long programSplicePts;
        if (!spliceEventCancelIndicator) {
            // The flag bits are 0x40 for program splice, 0x20 for duration and 0x10 for splice
            // immediate. For example, 0x60 parses a program time and then skips 5 duration bytes.
            int flags = byteArrayReader.readUnsignedByte();
            boolean programSpliceFlag = (flags & 0x40) != 0;
            boolean durationFlag = (flags & 0x20) != 0;
            boolean spliceImmediateFlag = (flags & 0x10) != 0;
            programSplicePts = programSpliceFlag && !spliceImmediateFlag
                    ? SimpleSpliceCommand.parseSpliceTime(ptsAdjustment, byteArrayReader)
                    : TIME_UNSET;
            if (!programSpliceFlag) {
                int componentCount = byteArrayReader.readUnsignedByte();
                ArrayList componentSplices = new ArrayList<>(componentCount);
                // Each component's tag and time are read to move the reader forward. The adjusted
                // time is discarded, and one entry is added per component.
                for (int j = 0; j < componentCount; j++) {
                    byteArrayReader.readUnsignedByte();
                    timestampAdjuster.adjustTsTimestamp(!spliceImmediateFlag
                            ? SimpleSpliceCommand.parseSpliceTime(ptsAdjustment, byteArrayReader)
                            : TIME_UNSET);
                    componentSplices.add(new com.velvovik.adapters.exchange.rendering.models.c_2(6));
                }
                components = componentSplices;
            }
            if (durationFlag) {
                // The duration field takes 1 byte plus 4 bytes and is skipped.
                byteArrayReader.readUnsignedByte();
                byteArrayReader.readUnsignedInt();
            }
            // Three trailing fields of 2, 1 and 1 bytes are read and dropped so the reader ends
            // past the command.
            byteArrayReader.readUnsignedShort();
            byteArrayReader.readUnsignedByte();
            byteArrayReader.readUnsignedByte();
        } else {
            programSplicePts = TIME_UNSET;
        }
        // This runs even when the pts is TIME_UNSET, which cancelled and immediate splices pass
        // in.
        long playbackPositionUs = timestampAdjuster.adjustTsTimestamp(programSplicePts);
        return new SpliceInsertCommand(components, programSplicePts, playbackPositionUs);
    }

    private static SpliceScheduleCommand parseSpliceSchedule(ParsableByteArray byteArrayReader) {
        // Events follow one another with no length field, so each flag branch must consume exactly
        // its own bytes. For example, a non-cancelled program-splice event without duration takes
        // 4 + 1 + 1 + 4 + 2 + 1 + 1 = 14 bytes.
        int eventCount = byteArrayReader.readUnsignedByte();
        ArrayList<SpliceEvent> events = new ArrayList<>(eventCount);
        for (int i = 0; i < eventCount; i++) {
            long spliceEventId = byteArrayReader.readUnsignedInt();
            boolean spliceEventCancelIndicator = (byteArrayReader.readUnsignedByte() & 0x80) != 0;
            // Cancelled events keep this empty list, so every event still appears in order.
            ArrayList<l> components = new ArrayList<>();
            if (!spliceEventCancelIndicator) {
                int transmissionAndProgramSpliceFlags = byteArrayReader.readUnsignedByte();
                boolean programSpliceFlag = (transmissionAndProgramSpliceFlags & 0x40) != 0;
                boolean durationFlag = (transmissionAndProgramSpliceFlags & 0x20) != 0;
                if (programSpliceFlag) {
                    // The 4-byte program splice time is read and dropped.
                    byteArrayReader.readUnsignedInt();
                }
                if (!programSpliceFlag) {
                    // Each component is a tag byte and a 4-byte time, both read only to move the
                    // reader forward, with one entry added per component.
                    int componentCount = byteArrayReader.readUnsignedByte();
                    components = new ArrayList<>(componentCount);
                    for (int j = 0; j < componentCount; j++) {
                        int componentTag = byteArrayReader.readUnsignedByte();
                        byteArrayReader.readUnsignedInt();
                        components.add(new l(7));
                    }
                }
                if (durationFlag) {
                    int breakDurationFlags = byteArrayReader.readUnsignedByte();
                    byteArrayReader.readUnsignedInt();
                }
                int uniqueProgramId = byteArrayReader.readUnsignedShort();
                int availNum = byteArrayReader.readUnsignedByte();
                int availsExpected = byteArrayReader.readUnsignedByte();
            }
            SpliceEvent event = new SpliceEvent(components);
            events.add(event);
        }
        return new SpliceScheduleCommand(events);
    }
}
