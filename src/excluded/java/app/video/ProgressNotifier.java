/*
 * Defers a callback that carries one string and two long values to one of four listener types,
 * chosen by kind, and runs it when posted. Kinds 0, 1 and 2 call b on a w_2, a cl or a gk3; any
 * other kind calls b on the audio package's w_2. Every listener receives the three values in the
 * same order.
 */
package app.video;

import com.dravivan.sdk.video.exo.video.w_2;

import yads.cl;
import yads.gk3;

public final class ProgressNotifier implements Runnable {

    public final int kind;
    public final Object target;
    public final String sessionId;
    public final long position;
    public final long endPosition;

    public ProgressNotifier(Object obj, String str, long j, long j2, int i) {
        this.kind = i;
        this.target = obj;
        this.sessionId = str;
        this.position = j;
        this.endPosition = j2;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                w_2 videoListener = (w_2) this.target;
               videoListener.b(this.sessionId, this.position, this.endPosition);
                return;

            case 1:
                cl yandexListener = (cl) this.target;
                yandexListener.b(this.sessionId, this.position, this.endPosition);
				return;

            case 2:
                gk3 yandexVideoListener = (gk3) this.target;
                yandexVideoListener.b(this.sessionId, this.position, this.endPosition);
                return;

            default:
                com.dravivan.sdk.video.exo.audio.w_2 audioListener = (com.dravivan.sdk.video.exo.audio.w_2) this.target;
                audioListener.b(this.sessionId, this.position, this.endPosition);
                return;
        }
    }
}
