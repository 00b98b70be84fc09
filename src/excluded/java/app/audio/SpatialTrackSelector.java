/*
 * Forwards three differently shaped calls to a method reached through factory, always putting
 * target and the stored enabled flag ahead of the caller's own arguments. Each entry point casts
 * factory and target to the types that call needs, so an instance built for one entry throws
 * ClassCastException if another entry is used.
 */
package app.audio;

import android.view.MotionEvent;

import com.applovin.impl.j5_2;
import com.applovin.impl.sdk.ad.b_2;
import com.dravivan.sdk.video.exo.source.s0_2;
import com.dravivan.sdk.video.exo.trackselection.h_2;
import com.dravivan.sdk.video.exo.trackselection.m;
import com.dravivan.sdk.video.exo.trackselection.p_2;

import java.util.List;

import mapping.ResultMapper;
import yads.af0;
import yads.ff0;
import yads.if0;
import yads.l83;

// One adapter for several callback interfaces; the types held in factory and target decide which one is used.
public final class SpatialTrackSelector implements m, ff0, ResultMapper {

    public final Object factory;
    public final Object target;
    public final boolean enabled;

    public SpatialTrackSelector(final boolean enabled, final Object factory, final Object target) {
        this.factory = factory;
        this.target = target;
        this.enabled = enabled;
    }

    @Override
    public List a(final int mode,
                  final l83 renderers,
                  final int[] groupMask) {
        return ((if0) this.factory)
                .a((af0) this.target, this.enabled, mode, renderers, groupMask);
    }

    @Override
    public List a(final int mode, final s0_2 renderers, final int[] groupMask) {
        return ((p_2) this.factory)
                .a((h_2) this.target, this.enabled, mode, renderers, groupMask);
    }

    @Override
    public Object apply(final Object value) {
        // b_2.u is static, so factory goes in as its first argument; value is the only argument
        // the caller supplies.
        return b_2.u(
                (b_2) this.factory,
                (MotionEvent) this.target,
                this.enabled,
                (j5_2) value);
    }
}
