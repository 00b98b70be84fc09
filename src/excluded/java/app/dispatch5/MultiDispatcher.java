/*
 * Serves four callback interfaces from one object holding an int and two objects. The methods a
 * and invoke switch on kind to pick a static forwarder or a listener call. The execute method
 * ignores kind and always treats first and second as an upload job and a stored event. An instance
 * is therefore only valid for the entry points whose casts match what it was built with.
 */
package app.dispatch5;

import com.dravivan.sdk.video.exo.a2_2;
import com.dravivan.sdk.video.exo.g1_2;
import com.dravivan.sdk.video.exo.z1_2;

import callbacks.SourceAdapter;

import playback.PlayerCore;

import player.PlaybackListener;
import player.PlaybackPosition;

import store.StoredEvent;

import sync.GuardedWork;

import upload.UploadJob;

import yads.af;
import yads.ao0;
import yads.gn1;
import yads.kb0;
import yads.nf2;
import yads.ng1;
import yads.of2;
import yads.ye;

public final class MultiDispatcher implements ng1, GuardedWork, com.dravivan.sdk.video.exo.util.q_2, SourceAdapter {
    public final int kind;
    /**
     * Passed unchanged to every branch except execute, which adds one to it.
     */
    public final int target;
    public final Object first;
    public final Object second;

    public MultiDispatcher(int target, Object first, Object second, int kind) {
        this.kind = kind;
        this.target = target;
        this.first = first;
        this.second = second;
    }

    @Override
    public void a(Object value) {
        // Only kind 3 takes the a0_2 path. Every other kind, including 0 to 2, goes to the
        // analytics forwarder, so the kinds that invoke distinguishes all land here in one branch.
        switch (kind) {
            case 3: {
                final a2_2 arg1 = (a2_2) first;
                final a2_2 arg2 = (a2_2) second;
                com.dravivan.sdk.video.exo.a0_2.a(target, arg1, arg2, (z1_2) value);
                return;
            }            default: {
                final com.dravivan.sdk.video.exo.analytics.a_2 arg1 = (com.dravivan.sdk.video.exo.analytics.a_2) first;
                final g1_2 arg2 = (g1_2) second;
                com.dravivan.sdk.video.exo.analytics.e_2.a(arg1, arg2, target, (com.dravivan.sdk.video.exo.analytics.c_2) value);
                return;
            }
        }
    }

    @Override
    public Object execute() {
        final UploadJob job = (UploadJob) first;
        final StoredEvent event = (StoredEvent) second;
        ((com.velvovik.adapters.exchange.rendering.sdk.b_2) job.uploader).N(event, target + 1, false);
        return null;
    }

    @Override
    public void invoke(Object value) {
        // Kinds 0 and 1 call static forwarders that take target in different argument positions.
        // Any other kind notifies a playback listener.
        switch (kind) {
            case 0: {
                ao0.a(target, (of2) first, (of2) second, (nf2) value);
                return;
            }            case 1: {
                kb0.a((ye) first, (gn1) second, target, (af) value);
                return;
            }            default: {
                final PlaybackPosition arg1 = (PlaybackPosition) first;
                final PlaybackPosition arg2 = (PlaybackPosition) second;
                final PlaybackListener listener = (PlaybackListener) value;
                // the value is not used
                int version = PlayerCore.version;
                // The listener hears the discontinuity twice, in this order: first through the
                // int-only overload, then through the overload that also takes both positions.
                listener.onPositionDiscontinuity(target);
                listener.onPositionDiscontinuity(arg1, arg2, target);
                return;
            }
        }
    }

    /**
     * Fills the same fields as the other constructor with the parameters reordered, so callers can
     * pass the int either first or third.
     */
    public MultiDispatcher(Object first, Object second, int target, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.target = target;
    }
}
