/*
 * Defers delivery of a load-error event. Run forwards target's three event objects, the
 * IOException and a boolean unchanged to one of four receivers picked by kind. Error and flag keep
 * the same position in every branch, but the meaning of first, second and third depends on kind.
 * The caller must pair kind with matching object types, or run fails with ClassCastException.
 */
package app.dispatch5;

import android.util.Pair;

import com.dravivan.sdk.video.exo.n1_2;

import java.io.IOException;

import analytics.AnalyticsCollector;

import playback.SourceEventRelay;

import source.LoadEvent;
import source.MediaLoad;
import source.PeriodId;

import yads.co1;
import yads.do1;
import yads.in1;
import yads.wg1;

public final class LoadErrorRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object first;
    public final Object second;
    public final Object third;
    public final IOException error;
    /**
     * Passed through untouched as the last argument of every branch.
     */
    public final boolean flag;

    public LoadErrorRunnable(
        Object target,
        Object first,
        Object second,
        Object third,
        IOException error,
        boolean flag,
        int kind
    ) {
        this.kind = kind;
        this.target = target;
        this.first = first;
        this.second = second;
        this.third = third;
        this.error = error;
        this.flag = flag;
    }

    @Override
    public final void run() {
        // Kinds 0, 1 and 2 call a method a on three different receiver types. Any other kind
        // unpacks a relay and forwards to its analytics collector.
        switch (kind) {
            case 0: {
                ((co1) target).a(
                    (do1) first,
                    (wg1) second,
                    (in1) third,
                    error,
                    flag
                );
                return;
            }            case 1: {
                ((n1_2) target).a(
                    (Pair) first,
                    (com.dravivan.sdk.video.exo.source.k_2) second,
                    (com.dravivan.sdk.video.exo.source.p_2) third,
                    error,
                    flag
                );
                return;
            }            case 2: {
                ((com.dravivan.sdk.video.exo.source.x_2) target).a(
                    (com.dravivan.sdk.video.exo.source.y_2) first,
                    (com.dravivan.sdk.video.exo.source.k_2) second,
                    (com.dravivan.sdk.video.exo.source.p_2) third,
                    error,
                    flag
                );
                return;
            }            default: {
                final SourceEventRelay arg1 = (SourceEventRelay) target;
                // The pair must hold an Integer in first and a PeriodId in second; both are cast
                // at the call, so a pair built the other way round throws.
                final Pair arg2 = (Pair) first;
                final LoadEvent loadEventInfo = (LoadEvent) second;
                final MediaLoad mediaLoadData = (MediaLoad) third;
                ((AnalyticsCollector) arg1.owner.analyticsCollector).onLoadError(
                    (Integer) arg2.first,
                    (PeriodId) arg2.second,
                    loadEventInfo,
                    mediaLoadData,
                    error,
                    flag
                );
                return;
            }
        }
    }
}
