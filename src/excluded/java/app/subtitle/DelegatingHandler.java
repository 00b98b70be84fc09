/*
 * Adapts one stored target object to many callback interfaces, so a single class can stand in
 * wherever any of them is expected. The methods accept, invoke and consume branch on kind and cast
 * target to the type that branch expects. Every other method ignores kind and forwards straight to
 * target. Each kind must therefore be paired with a target of the matching type, or the cast
 * throws ClassCastException. In accept kind 0, timed cues become TimedData that is always stored
 * on a SignalListener but emitted only when it reaches the listener's window.
 */
package app.subtitle;

import ui.SliderStateHolder;
import ui.WindowInsetsData;

import source.LoadData;
import source.LoadEvent;

import extractor.CaptionReader;
import extractor.SampleOutput;

import analytics.AnalyticsListener;
import analytics.EventTime;
import analytics.MetricsListener;

import android.view.View;

import com.google.common.collect.Q_2;
import com.dravivan.sdk.video.exo.extractor.mp4.x_2;
import com.dravivan.sdk.video.exo.m0_2;
import com.dravivan.sdk.video.exo.mediacodec.c0_2;
import com.dravivan.sdk.video.exo.mediacodec.d0_2;
import com.dravivan.sdk.video.exo.mediacodec.q_2;
import com.dravivan.sdk.video.guava.s0_2;

import common.ByteArrayReader;
import common.ListenerEvent;
import common.ValueConsumer;

import cue.CueGroup;

import java.io.IOException;

import player.MediaDetails;
import player.MetadataEntries;
import player.PlayerError;
import player.PlayerListener;
import player.TrackSelectionSettings;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.internal._UtilJvmKt;

import payload.PayloadConsumer;

import sei.SeiReader;

import userdata.UserDataReader;

import playback.DecoderStats;
import playback.MediaItemHolder;
import playback.PlayerImpl;

public final class DelegatingHandler implements ValueConsumer, s0_2, c0_2, SliderStateHolder, EventListener.Factory, com.dravivan.sdk.video.exo.scheduler.d_2, com.dravivan.sdk.video.exo.upstream.cache.n_2, com.vungle.ads.internal.ui.view.b_2, ListenerEvent, PayloadConsumer {
    /**
     * Selects the branch in accept, invoke and consume; a value with no case of its own falls to
     * that method's default branch.
     */
    public final int kind;
    /**
     * Fixed at construction; each branch casts it, so its runtime type must match the kind.
     */
    public final Object target;

    public DelegatingHandler(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public int a_7(Object obj) {
        return d0_2.a((m0_2) this.target, (q_2) obj);
    }

    @Override
    public void accept(Object obj) {
        switch (this.kind) {
            case 0:
                SignalListener signalListener = (SignalListener) this.target;
                TimedCues timedCues = (TimedCues) obj;
                // The payload is the byte array returned by c_2.g for the cue list and duration,
                // stamped with the cues' start time.
                TimedData timedData = new TimedData(timedCues.startTimeUs, com.velvovik.adapters.exchange.rendering.models.c_2.g(timedCues.cues, timedCues.durationUs));
                // Every sample is kept here, whether or not it is emitted below.
                signalListener.samples.add(timedData);
                long windowStartUs = signalListener.windowStartUs;
                // -9223372036854775807L is Long.MIN_VALUE + 1, the value of C.TIME_UNSET. With a
                // window start of 2,000,000, cues ending at 1,500,000 are stored but not emitted,
                // while cues ending at 2,500,000 are emitted. An unset end time fails the check
                // for any set window start above Long.MIN_VALUE, so such cues are only stored.
                if (windowStartUs == -9223372036854775807L || timedCues.endTimeUs >= windowStartUs) {
                    signalListener.emit(timedData);
                    return;
                }
                return;
            default:
                ((Q_2) this.target).b((TimedCues) obj);
                return;
        }
    }

    @Override
    public EventListener create(Call call) {
        return _UtilJvmKt.b((EventListener) this.target, call);
    }

    @Override
    public void invoke(Object obj) {
        int currentKind = this.kind;
        Object value = this.target;
        // Kinds 11 to 15 replay the stored value to a PlayerListener; 17, 18 and the default
        // update a MetricsListener. Any kind without a case, including 16, reaches the default and
        // needs a LoadData target.
        switch (currentKind) {
            case 11:
                MediaDetails mediaDetails = (MediaDetails) value;
                PlayerListener listener = (PlayerListener) obj;
                int clinit = PlayerImpl.s0;
                listener.onMediaMetadataChanged(mediaDetails);
                return;
            case 12:
                TrackSelectionSettings settings = (TrackSelectionSettings) value;
                PlayerListener listener2 = (PlayerListener) obj;
                int clinit2 = PlayerImpl.s0;
                listener2.onTrackSelectionParametersChanged(settings);
                return;
            case 13:
                CueGroup cueGroup = (CueGroup) value;
                ((PlayerListener) obj).onCues(cueGroup);
                return;
            case 14:
                MediaItemHolder holder = (MediaItemHolder) value;
                ((PlayerListener) obj).onMediaMetadataChanged(holder.entry.details);
                return;
            case 15:
                MetadataEntries metadata = (MetadataEntries) value;
                ((PlayerListener) obj).onMetadata(metadata);
                return;
            case 17:
                PlayerError playerError = (PlayerError) value;
                ((MetricsListener) ((AnalyticsListener) obj)).pendingError = playerError;
                return;
            case 18:
                DecoderStats decoderStats = (DecoderStats) value;
                MetricsListener metricsListener = (MetricsListener) ((AnalyticsListener) obj);
                // Adds to running totals, so successive events sum: 3 dropped buffers and then 2
                // more leave droppedFrames 5 higher.
                metricsListener.droppedFrames += decoderStats.droppedBuffers;
                metricsListener.playedFrames += decoderStats.renderedBuffers;
                return;
            default:
                LoadData loadData = (LoadData) value;
                MetricsListener metricsListener2 = (MetricsListener) ((AnalyticsListener) obj);
                // getClass() throws NullPointerException on a null listener before any field is
                // written.
                metricsListener2.getClass();
                metricsListener2.loadDataType = loadData.dataType;
                return;
        }
    }

    @Override
    public WindowInsetsData onApply(View view, WindowInsetsData insets) {
        return com.vungle.ads.internal.ui.l.a((com.vungle.ads.internal.ui.l) this.target, view, insets);
    }

    /**
     * Fixes kind at 19, which has no case in invoke, so the default branch runs and reads
     * loadData.dataType; loadData is the only argument stored.
     */
    public DelegatingHandler(EventTime eventTime, LoadEvent loadEvent, LoadData loadData, IOException error, boolean wasCanceled) {
        this.kind = 19;
        this.target = loadData;
    }

    @Override
    public Object a_6(Object obj) {
        return ((com.dravivan.sdk.video.exo.extractor.mp4.o_2) this.target).a((x_2) obj);
    }

    /**
     * Stores the target and kind the same way as the two-argument constructor.
     */
    public DelegatingHandler(EventTime eventTime, Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public void a(float x, float y) {
        com.vungle.ads.internal.ui.view.n_2.a((com.vungle.ads.internal.ui.view.n_2) this.target, x, y);
    }

    @Override
    public void a(long first, long second, long third) {
        ((com.dravivan.sdk.video.exo.offline.o_2) this.target).a(first, second, third);
    }

    @Override
    public void a(com.dravivan.sdk.video.exo.scheduler.f_2 requirements, int state) {
        ((com.dravivan.sdk.video.exo.offline.j_2) this.target).a(requirements, state);
    }

    @Override
    public void consume(long timeUs, ByteArrayReader data) {
        // Kind 20 takes the outputs from a SeiReader target and passes them to
        // CaptionReader.consume; any other kind expects a UserDataReader and uses consumeUserData.
        switch (this.kind) {
            case 20:
                CaptionReader.consume(timeUs, data, (SampleOutput[]) ((SeiReader) this.target).outputs);
                return;
            default:
                CaptionReader.consumeUserData(timeUs, data, (SampleOutput[]) ((UserDataReader) this.target).outputs);
                return;
        }
    }
}
