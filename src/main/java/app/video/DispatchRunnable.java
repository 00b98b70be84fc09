/*
 * Posts a buffer to a w_2 target as a Runnable: kind 0 calls d and any other kind calls c, each
 * with the buffer captured at construction.
 */
package app.video;

import com.dravivan.sdk.video.exo.decoder.f_2;
import com.dravivan.sdk.video.exo.video.w_2;

public final class DispatchRunnable implements Runnable {

    public final f_2 buffer;
    public final int kind;
    public final w_2 target;

    public DispatchRunnable(w_2 target, f_2 buffer, int kind) {
        this.kind = kind;
        this.target = target;
        this.buffer = buffer;
    }

    @Override  public final void run() {
        switch (this.kind) {
            case 0:
                this.target.d(this.buffer);
                break;
            default:
                this.target.c(this.buffer);
                break;
        }
    }
}
