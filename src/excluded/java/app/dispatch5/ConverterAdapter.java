/*
 * Implements many single-method callback interfaces in one class, with kind choosing what each
 * method does. An instance is only meaningful through the interface its kind was made for. Several
 * methods ignore kind entirely and behave the same for every instance. Kind 15's apply maps track
 * groups through a new ConverterAdapter(17), so those two kinds work as a pair.
 */
package app.dispatch5;

import android.os.Bundle;
import android.view.ViewGroup;

import com.yandex.div.histogram.HistogramFilter;
import com.yandex.div.histogram.util.Cancelable;
import com.yandex.div.internal.widget.tabs.DynamicCardHeightCalculator;
import com.yandex.div.internal.widget.tabs.HeightCalculatorFactory;
import com.yandex.div.internal.widget.tabs.MaxCardHeightCalculator;
import com.yandex.div.internal.widget.tabs.ViewPagerFixedSizeLayout;
import com.yandex.div.json.TemplateParsingEnvironment;

import common.ValueCallback;

import extractor.Extractor;

import handlers.ResultHandler;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;

import playback.TrackGroupInfo;

import app.subtitle.TimedCues;

import tasks.TaskListener;

import tracks.TrackHolder;
import tracks.TrackInfo;

import yads.iz;
import yads.jl1;
import yads.nf2;
import yads.ng1;
import yads.nn0;
import yads.pk0;
import yads.u21;
import yads.w01;
import yads.w21;
import yads.wl1;
import yads.wq;
import yads.xl1;
import yads.xq;
import yads.yr;
import yads.zc0;
import yads.zm1;

public final class ConverterAdapter implements wq, u21, wl1, ng1, nn0, yr, iz, TaskListener, ValueCallback, ResultHandler, HeightCalculatorFactory, TemplateParsingEnvironment.TemplateFactory, Cancelable, HistogramFilter {

    /**
     * Fixed at construction. Each method compares it against its own case values, and any value a
     * method does not name falls to that method's default.
     */
    public final int kind;

    public ConverterAdapter(int i) {
        this.kind = i;
    }

    @Override
    public int a(Object obj) {
        int kind = this.kind;
        jl1 type = (jl1) obj;
        // Kind 2 uses xl1.a and every other kind uses xl1.b; the argument must be a jl1.
        switch (kind) {
            case 2:
                return xl1.a(type);
            default:
                return xl1.b(type);
        }
    }

    @Override public final void a(Exception exc) {
    }

    @Override
    public final void accept(Object obj) {
        int kind = this.kind;
        // Kinds 7 to 10 act on a pk0 and kind 16 on a TrackHolder. Every other kind treats the
        // argument as an ExecutorService and shuts it down.
        switch (kind) {
            case 7:
                zc0.a(3, (pk0) obj);
                return;
            case 8:
                ((pk0) obj).b();
                return;
            case 9:
                ((pk0) obj).a();
                return;
            case 10:
                ((pk0) obj).c();
                return;
            case 16:
                ((TrackHolder) obj).track.getClass();
                return;
            default:
                ((ExecutorService) obj).shutdown();
                return;
        }
    }

    @Override
    public final Object apply(Object obj) {
        int kind = this.kind;
        Object input = obj;
        switch (kind) {
            case 14:
                Extractor extractor = (Extractor) input;
                String simpleName = extractor.getClass().getSimpleName();
                return simpleName;
            case 15:
                TrackInfo trackInfo = (TrackInfo) input;
                // Passes the track groups together with a kind-17 adapter, whose apply returns
                // each TrackGroupInfo's group field, to u_2.z, and hands that result to V.o.
                return com.google.common.collect.V.o(com.google.common.collect.u_2.z(trackInfo.getTrackGroups().groups, new ConverterAdapter(17)));
            case 17:
                TrackGroupInfo trackGroupInfo = (TrackGroupInfo) input;
                return trackGroupInfo.group;
            case 21:
                TimedCues timedCues = (TimedCues) input;
                return timedCues.startTimeUs;
            // Kind 21 yields the start time and any other kind yields the duration, both read from
            // a TimedCues. The long values are boxed on return.
            default:
                return ((TimedCues) input).durationUs;
        }
    }

    @Override
    public final xq fromBundle(Bundle bundle) {
        // Kind 0 reads the bundle with w01.b, and any other kind reads it with zm1.a.
        switch (this.kind) {
            case 0:
                return w01.b(bundle);
            default:
                return zm1.a(bundle);
        }
    }

    // Looks up optional decoder extensions by reflection; null when the FLAC library is not available.
    public final Constructor getExtractorConstructor() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Constructor constructor = null;
        switch (this.kind) {
            case 28:
                // The FLAC extractor is only looked up when FlacLibrary.isAvailable() returns
                // TRUE; Boolean.TRUE.equals also treats a null result as unavailable. The
                // extractor class must have a constructor that takes one int.
                if (Boolean.TRUE.equals(Class.forName("androidx.media3.decoder.flac.FlacLibrary").getMethod("isAvailable").invoke(null))) {
                    Class asSubclass = Class.forName("androidx.media3.decoder.flac.FlacExtractor").asSubclass(Extractor.class);
                    constructor = asSubclass.getConstructor(Integer.TYPE);
                    break;
                }
                break;
            // Every other kind loads the MIDI extractor's no-argument constructor with no
            // availability check, so if that class is absent Class.forName throws
            // ClassNotFoundException to the caller.
            default:
                Class asSubclass2 = Class.forName("androidx.media3.decoder.midi.MidiExtractor").asSubclass(Extractor.class);
                constructor = asSubclass2.getConstructor(new Class[0]);
                break;
        }
        return constructor;
    }

    @Override
    public final ViewPagerFixedSizeLayout.HeightCalculator getCardHeightCalculator(ViewGroup viewPager, HeightCalculatorFactory.MeasureTabHeightFn measureTabHeightFn, HeightCalculatorFactory.GetTabCountFn getTabCountFn) {
        int kind = this.kind;
        // Kind 19 builds a DynamicCardHeightCalculator and every other kind a
        // MaxCardHeightCalculator. Each receives the same pager and the same two callbacks.
        switch (kind) {
            case 19:
                return new DynamicCardHeightCalculator(viewPager, measureTabHeightFn, getTabCountFn);
            default:
                return new MaxCardHeightCalculator(viewPager, measureTabHeightFn, getTabCountFn);
        }
    }

    @Override
    public final void invoke(Object obj) {
        nf2 listener = (nf2) obj;
        listener.onRenderedFirstFrame();
    }

    @Override
    public final boolean report(String str) {
        // Kind 26 filters through HistogramFilter.Companion.a, and any other kind through
        // Companion.b.
        switch (this.kind) {
            case 26:
                return HistogramFilter.Companion.a(str);
            default:
                return HistogramFilter.Companion.b(str);
        }
    }

    @Override
    public boolean a(int i2, int i3, int i4, int i5, int i6) {
        return w21.b(i2, i3, i4, i5, i6);
    }
}
