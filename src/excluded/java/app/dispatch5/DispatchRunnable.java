/*
 * Packs a target, an argument and a kind code into a Runnable, so one of thirty deferred calls can
 * be posted and run later. run switches on kind, casts target and argument to the types that
 * branch expects, and makes one call. A mismatch between kind and the stored objects only surfaces
 * when run executes, as a ClassCastException. Kind 24 nests another DispatchRunnable and runs it
 * under a session lock after a thread check.
 */
package app.dispatch5;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import callbacks.ValueConsumer;

import extractor.SeekIndex;

import player.VideoDimensions;

import render.VideoRenderer;

import session.ResultHolder;
import session.SessionState;
import session.SyncTask;
import session.ThreadChecker;

import source.PeriodLoader;

import surface.SurfaceCallback;
import surface.SurfaceRequest;

import yads.bg;
import yads.es2;
import yads.g9_2;
import yads.j5_2;
import yads.l4_2;
import yads.md1;
import yads.n7;
import yads.o92;
import yads.q92;
import yads.qr2;
import yads.rl2;
import yads.rl3;
import yads.sl2;
import yads.so;
import yads.tl2;
import yads.uh;
import yads.ul2;
import yads.ve;
import yads.vl2;
import yads.w12;
import yads.w32;
import yads.wc1;
import yads.wl2;
import yads.x02;
import yads.x12;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    /**
     * Which of target and argument acts as the receiver varies by kind; for example, kind 5 passes
     * an n7 target ahead of an sl2 argument.
     */
    public final Object target;
    public final Object argument;

    public DispatchRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Kinds 0 to 28 select specific calls. Any value outside that range, including 29 and
        // negatives, takes the default branch, which reports a video size change.
        switch (kind) {
            case 0: {
                ((q92) target).a((o92) argument);
                return;
            }            case 1: {
                rl2.a((rl2) target, (l4_2) argument);
                return;
            }            case 2: {
                rl2.a((rl2) target, (uh) argument);
                return;
            }            case 3: {
                rl3.a((ViewGroup) target, (View) argument);
                return;
            }            case 4: {
                sl2.a((sl2) target, (j5_2) argument);
                return;
            }            case 5: {
                sl2.a((n7) target, (sl2) argument);
                return;
            }            case 6: {
                so.a((so) target, (g9_2) argument);
                return;
            }            case 7: {
                tl2.a((tl2) target, (md1) argument);
                return;
            }            case 8: {
                tl2.a((tl2) target, (l4_2) argument);
                return;
            }            case 9: {
                uh.a((uh) target, (Activity) argument);
                return;
            }            case 10: {
                ul2.a((ul2) target, (j5_2) argument);
                return;
            }            case 11: {
                ul2.a((n7) target, (ul2) argument);
                return;
            }            case 12: {
                ve.a((ve) target, (bg) argument);
                return;
            }            case 13: {
                vl2.a((l4_2) target, (vl2) argument);
                return;
            }            case 14: {
                vl2.a((vl2) target, (es2) argument);
                return;
            }            case 15: {
                w12.a((w12) target, (x12) argument);
                return;
            }            case 16: {
                w12.a((w12) target, (w32) argument);
                return;
            }            case 17: {
                w12.a((w12) target, (List) argument);
                return;
            }            case 18: {
                w12.a((w12) target, (l4_2) argument);
                return;
            }            case 19: {
                wc1.b((wc1) target, (g9_2) argument);
                return;
            }            case 20: {
                wl2.a((wl2) target, (j5_2) argument);
                return;
            }            case 21: {
                wl2.a((wl2) target, (qr2) argument);
                return;
            }            case 22: {
                wl2.a((n7) target, (wl2) argument);
                return;
            }            case 23: {
                x02.a((x02) target, (j5_2) argument);
                return;
            }            case 24: {
                final SyncTask arg1 = (SyncTask) target;
                final DispatchRunnable arg2 = (DispatchRunnable) argument;
                ((ThreadChecker) arg1.checker).check();
                final SessionState mediaSession = (SessionState) arg1.state;
                // Calling prepare and the nested run under one monitor keeps other code that
                // synchronizes on this lock from interleaving between them. The nested runnable
                // holds the lock for its whole run.
                synchronized (mediaSession.lock) {
                    mediaSession.prepare();
                    arg2.run();
                }
                return;
            }            case 25: {
                final ResultHolder arg1 = (ResultHolder) target;
                final SurfaceRequest arg2 = (SurfaceRequest) argument;
                // Each run recomputes from the request and the holder's params with a fixed third
                // argument of 0; the previous value in latest is not read.
                arg1.latest.set(arg1.compute(arg2, arg1.params, 0));
                return;
            }            case 26: {
                ((ValueConsumer) target).accept(argument);
                return;
            }            case 27: {
                ((PeriodLoader) target).setSeekIndex((SeekIndex) argument);
                return;
            }            case 28: {
                com.mbridge.msdk.config.component.pipeline.a_2.c((com.mbridge.msdk.config.component.pipeline.a_2) target, (com.mbridge.msdk.config.component.base.b_2) argument);
                return;
            }            default: {
                final SurfaceCallback arg1 = (SurfaceCallback) target;
                final VideoDimensions arg2 = (VideoDimensions) argument;
                ((VideoRenderer) arg1.target).listener.onVideoSizeChanged(arg2);
                return;
            }
        }
    }
}
