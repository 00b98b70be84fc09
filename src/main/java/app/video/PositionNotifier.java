/*
 * Defers a call on a w_2 renderer that carries one long and one int.
 */
package app.video;

import com.dravivan.sdk.video.exo.video.w_2;

public final class PositionNotifier implements Runnable {
    public final long positionUs;
    public final w_2 renderer;
    public final int kind;
    public final int index;

    /**
     * This overload (int before long) sets kind 0, so run calls b(index, positionUs).
     */
    public PositionNotifier(w_2 renderer, int index, long positionUs) {
        this.kind = 0;
        this.renderer = renderer;
        this.index = index;
        this.positionUs = positionUs;
    }

    /**
     * This overload (long before int) sets kind 1, so run calls a(positionUs, index); the argument
     * order a caller uses decides which renderer method runs.
     */
    public PositionNotifier(w_2 renderer, long positionUs, int index) {
        this.kind = 1;
        this.renderer = renderer;
        this.positionUs = positionUs;
        this.index = index;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.renderer.b(this.index, this.positionUs);
                return;
            default:
                this.renderer.a(this.positionUs, this.index);
                return;
        }
    }
}
