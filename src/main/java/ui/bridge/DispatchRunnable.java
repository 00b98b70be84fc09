/*
 * Defers one call on target with argument. When run executes, kind 0 calls a, kind 1 calls b, and
 * any other kind calls c.
 */
package ui.bridge;

import com.dravivan.sdk.video.exo.drm.u_2;
import com.dravivan.sdk.video.exo.drm.v_2;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final u_2 target;
    public final v_2 argument;
    
    public DispatchRunnable(u_2 target, v_2 argument, int kind) {
        super();
        
        this.kind = kind;
        
        this.target = target;
        this.argument = argument;
    }
    
    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                target.a(argument);
                return;
            }
            
            case 1: {
                target.b(argument);
                return;
            }
            
            // Any kind other than 0 or 1 lands here, including negative values.
            default: {
                target.c(argument);
                return;
            }
        }
    }
}
