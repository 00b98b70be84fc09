/*
 * Bridges MediaDrm events to one of two handlers. Kind 0 sends them to an xx0 with an mn0 as the
 * extra first argument; any other kind sends them to a k0_2 with an f_2. The five event arguments
 * pass through unchanged, so target and argument must match the chosen kind.
 */
package app.dispatch5;

import android.media.MediaDrm;

import com.dravivan.sdk.video.exo.drm.f_2;
import com.dravivan.sdk.video.exo.drm.k0_2;

import yads.mn0;
import yads.xx0;

public final class DrmEventListener implements MediaDrm.OnEventListener {

    public final Object target;
    public final Object argument;
    public final int kind;

    public DrmEventListener(int i, Object obj, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override  public final void onEvent(MediaDrm mediaDrm, byte[] bArr, int i, int i2, byte[] bArr2) {
        switch (this.kind) {
            case 0:
                xx0 handler = (xx0) this.target;
                handler.a((mn0) this.argument, mediaDrm, bArr, i, i2, bArr2);
                return;
            default:
                k0_2 drmHandler = (k0_2) this.target;
                drmHandler.a((f_2) this.argument, mediaDrm, bArr, i, i2, bArr2);

        }
    }


}
