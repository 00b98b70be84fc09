/*
 * Packages a deferred event as a Runnable. A target, one extra argument and a long time value are
 * captured, and run dispatches them by kind to a video listener, a helper or an ad callback. Two
 * constructors set kind themselves (6 and 2), while the general one relies on the caller to pair
 * kind with matching objects. Kind 3 reaches into a player: it reports a frame event to analytics
 * and, under one condition, to the player's own listeners.
 */
package app.video;

import adapters.RendererListener;

import analytics.AnalyticsCollector;
import analytics.EventTime;

import app.dispatch.ListenerHolder;

import app.dispatch5.FrameEvent;

import com.applovin.impl.k5_2;
import com.bytedance.sdk.component.bcc.uef.ivm;
import com.ironsource.Ya;
import com.dravivan.sdk.video.exo.video.w_2;
import com.unity3d.mediation.LevelPlayAdError;

import common.Platform;

import functions.NoArgFunction;

import player.ComponentListener;
import player.PlayerEvent;
import player.PlayerImpl;

import yads.gk3;
import yads.mr0;
import yads.rv1;
import yads.sv1;

public final class EventDispatcher implements Runnable {

    public final Object target;
    public final Object argument;
    public final long timeUs;
    public final int kind;

    public EventDispatcher(long j, Object obj, Object obj2, int i) {
        this.kind = i;
        this.target = obj;
        this.argument = obj2;
        this.timeUs = j;
    }

    /**
     * Always kind 6, which falls to the default branch and calls Ya.b with the stored time and
     * error.
     */
    public EventDispatcher(Ya ya, long j, LevelPlayAdError levelPlayAdError) {
        this.kind = 6;
        this.target = ya;
        this.timeUs = j;
        this.argument = levelPlayAdError;
    }

    /**
     * Always kind 2. Case 2 casts both stored objects to NoArgFunction, so the rv1 and sv1 passed
     * here must also be NoArgFunction instances or run throws ClassCastException.
     */
    public EventDispatcher(long j, rv1 firstAction, sv1 secondAction) {
        this.kind = 2;
        this.timeUs = j;
        this.target = firstAction;
        this.argument = secondAction;
    }

    @Override
    public final void run() {
        Object obj;
        long j;
        gk3 videoEventListener;
        int kind2 = this.kind;
        Object obj2 = this.argument;
        long j2 = this.timeUs;
        Object obj3 = this.target;
        switch (kind2) {
            case 0:
                w_2 videoListener = (w_2) obj3;
                videoListener.a(obj2, j2);
                return;
            case 1:
                videoEventListener = (gk3) obj3;
                videoEventListener.a(obj2, j2);
                return;
            case 2:
                obj = obj3;
                j = j2;
                mr0.a(j, (NoArgFunction) obj, (NoArgFunction) obj2);
                return;
            case 3:
                // Sends the event to analytics and, when it concerns the current video output, to the player listeners.
                ListenerHolder holder = (ListenerHolder) obj3;
                RendererListener listener = (RendererListener) holder.listener;
                String str = Platform.INFO;
                PlayerImpl playerImpl = ((ComponentListener) listener).player;
                AnalyticsCollector collector = playerImpl.analytics;
                // One EventTime is taken first and used both as the event time and inside the
                // FrameEvent payload, so the two carry the same timestamp.
                EventTime eventTime = collector.currentEventTime();
                collector.sendEvent(eventTime, 26, new FrameEvent(eventTime, obj2, j2));
                // Compared by reference. Analytics is told in every case, but player listeners
                // hear only when argument is the same object as the player's current video output.
                if (playerImpl.videoOutput == obj2) {
                    playerImpl.listeners.sendEvent(26, new PlayerEvent(0));
                }
                return;
            case 4:
                k5_2 owner = (k5_2) obj3;
                k5_2.a(owner, (Thread) obj2, j2);
                return;
            case 5:
                ivm.a((ivm) obj3, (Runnable) obj2, j2);
				return;
            default:
                Ya.b((Ya) obj3, j2, (LevelPlayAdError) obj2);
                return;
        }
    }
}
