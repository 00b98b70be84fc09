/*
 * Wraps another Subtitle and shifts its timeline by offsetUs: queries subtract the offset before
 * delegating, and returned event times get it added back. The class is also a decoder output
 * buffer, and kind decides how release returns it to a pool. With kind 0 it goes back to the
 * owning SimpleTextDecoder; with kind 1 it is cleared and added to the available buffers of the
 * CaptionDecoder held as a DelegatingHandler's target.
 */
package app.subtitle;

import captions.CaptionDecoder;

import decoder.OutputBuffer;

import java.util.List;

import textdecoder.SimpleTextDecoder;

public final class ForwardingSubtitle extends OutputBuffer implements Subtitle {
    public final int kind;
    /**
     * Shift between this wrapper's timeline and the wrapped subtitle's; clear leaves it unchanged.
     */
    public long offsetUs;
    public Subtitle subtitle;
    public Object owner;

    /**
     * Leaves owner null, so a DelegatingHandler wrapping a CaptionDecoder must be assigned before
     * release is called.
     */
    public ForwardingSubtitle() {
        super();
        this.kind = 1;
    }

    @Override
    public final List getCues(long timeUs) {
        Subtitle subtitle = this.subtitle;
        // getClass() throws NullPointerException when no subtitle is set, so every query fails
        // fast after clear.
        subtitle.getClass();
        // With offsetUs 1,000,000, a query at 1,500,000 reads the wrapped subtitle at 500,000.
        return subtitle.getCues(timeUs - this.offsetUs);
    }

    @Override
    public final long getEventTime(int index) {
        Subtitle subtitle = this.subtitle;
        subtitle.getClass();
        return subtitle.getEventTime(index) + this.offsetUs;
    }

    @Override
    public final int getEventTimeCount() {
        Subtitle subtitle = this.subtitle;
        subtitle.getClass();
        return subtitle.getEventTimeCount();
    }

    @Override
    public final int getNextEventTimeIndex(long timeUs) {
        Subtitle subtitle = this.subtitle;
        subtitle.getClass();
        return subtitle.getNextEventTimeIndex(timeUs - this.offsetUs);
    }

    @Override
    public final void clear() {
        // Resets the inherited buffer state and drops the wrapped subtitle; offsetUs and owner
        // survive for reuse.
        this.flags = 0;
        this.timeUs = 0L;
        this.shouldBeSkipped = false;
        this.subtitle = null;
    }

    @Override
    public final void release() {
        switch (this.kind) {
            case 0:
                ((SimpleTextDecoder) this.owner).releaseOutputBuffer(this);
                return;
            default:
                // The owner is a DelegatingHandler here, and the decoder is its target.
                CaptionDecoder captionDecoder = (CaptionDecoder) ((DelegatingHandler) this.owner).target;
                captionDecoder.getClass();
                clear();
                captionDecoder.availableOutputBuffers.add(this);
                return;
        }
    }

    public ForwardingSubtitle(SimpleTextDecoder owner) {
        super();
        this.kind = 0;
        this.owner = owner;
    }
}
