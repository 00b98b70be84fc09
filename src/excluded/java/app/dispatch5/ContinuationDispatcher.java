/*
 * One object that can serve as any of five callback interfaces, each entry point reading owner and
 * position for its own target. Only invoke consults kind. The methods a, perform and then cast
 * owner straight to their own type, so an instance must only be handed to the callback whose type
 * matches the owner it was built with. Position passes through unchanged as an index or state
 * value.
 */
package app.dispatch5;

import android.view.View;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.firebase.firestore.auth.FirebaseAuthCredentialsProvider;
import com.dravivan.sdk.video.exo.g1_2;
import com.dravivan.sdk.video.exo.z1_2;

import accessibility.ViewCommand;

import callbacks.SourceAdapter;

import playback.PlaybackSnapshot;
import playback.PlayerCore;

import player.MediaEntry;
import player.PlaybackListener;

import yads.ao0;
import yads.gn1;
import yads.nf2;
import yads.ng1;

/**
 * Owner is untyped so one class can carry every pairing; its real type is only checked by the cast
 * in whichever method is called.
 */
public final class ContinuationDispatcher implements ng1, Continuation, com.dravivan.sdk.video.exo.util.q_2, ViewCommand, SourceAdapter {
    public final int kind;
    public final Object owner;
    public final int position;

    public ContinuationDispatcher(int position, int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void a(Object value) {
        com.dravivan.sdk.video.exo.a0_2.a((g1_2) owner, position, (z1_2) value);
    }

    /**
     * Moves the side sheet to the state stored in position and always returns true.
     */
    @Override
    public boolean perform(View view) {
        int i = SideSheetBehavior.x;
        ((SideSheetBehavior) owner).setState(position);
        return true;
    }

    @Override
    public void invoke(Object value) {
        // Kind 0 forwards to ao0.a and kind 4 reports a timeline change. Every other kind,
        // including 1 to 3, reports a media item transition with position as the second argument.
        switch (kind) {
            case 0: {
                ao0.a((gn1) owner, position, (nf2) value);
                return;
            }            case 4: {
                final PlaybackSnapshot arg1 = (PlaybackSnapshot) owner;
                final PlaybackListener listener = (PlaybackListener) value;
                // the value is not used
                int i = PlayerCore.version;
                listener.onTimelineChanged(arg1.timeline, position);
                return;
            }            default: {
                final MediaEntry arg1 = (MediaEntry) owner;
                final PlaybackListener listener = (PlaybackListener) value;
                // the value is not used
                int i = PlayerCore.version;
                listener.onMediaItemTransition(arg1, position);
                return;
            }
        }
    }

    /**
     * Hands the provider, position and completed task to a static helper, and returns that
     * helper's result as the continuation's value.
     */
    @Override
    public Object then(Task task) {
        return FirebaseAuthCredentialsProvider.a((FirebaseAuthCredentialsProvider) owner, position, task);
    }
}
