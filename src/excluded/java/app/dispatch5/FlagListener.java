/*
 * Carries one boolean into listener callbacks, handing the stored flag to whatever listener object
 * each method receives. The a method ignores kind. invoke uses kind 0 to reach an nf2 through
 * xn0.a, kind 2 for the shuffle-mode change and any other kind for the skip-silence change.
 */
package app.dispatch5;

import com.dravivan.sdk.video.exo.z1_2;

import common.ListenerEvent;

import playback.PlayerListener;

import player.PlayerImpl;

import yads.nf2;
import yads.ng1;
import yads.xn0;

public final class FlagListener implements ng1, com.dravivan.sdk.video.exo.util.q_2, ListenerEvent {

    public final boolean enabled;
    public final int kind;

    public FlagListener(boolean z, int i) {
        this.kind = i;
        this.enabled = z;
    }

    @Override
    public final void a(Object obj) {
        com.dravivan.sdk.video.exo.x_2.a(enabled, (z1_2) obj);
    }

    @Override
    public final void invoke(Object obj) {
        switch (this.kind) {
            case 0:
                xn0.a(enabled, (nf2) obj);
                return;
            case 2:
                boolean z = enabled;
                PlayerListener listener = (PlayerListener) obj;
                int i = PlayerImpl.INIT_FLAG;
                listener.onShuffleModeEnabledChanged(z);
                return;
            default:
                boolean z2 = enabled;
                PlayerListener skipListener = (PlayerListener) obj;
                skipListener.onSkipSilenceEnabledChanged(z2);
				return;
        }
    }
}
