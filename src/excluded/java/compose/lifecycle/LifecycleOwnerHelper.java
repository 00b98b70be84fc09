/*
 * Returns the lifecycle owner for the current composition. It reads LocalLifecycleOwner, and when
 * that is null it looks the owner up from the composition's current View through S_2.e. Each
 * branch opens a replace group with its own key, and the single endGroup closes whichever one was
 * opened, so the group structure stays balanced.
 */
package compose.lifecycle;

import android.view.View;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.lifecycle.S_2;
import androidx.lifecycle.f0_2;

import com.ironsource.mediationsdk.y_2;

import runtime.ComposerHandle;
import runtime.ComposerImpl;
import runtime.CompositionLocal;

public abstract class LifecycleOwnerHelper {
    public static final CompositionLocal LocalLifecycleOwner = new CompositionLocal(new y_2(2));
    
    public static f0_2 currentLifecycleOwner(ComposerHandle composer) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        f0_2 lifecycleOwner;
        
        lifecycleOwner = (f0_2) composerImpl.consume(LocalLifecycleOwner);
        
        if (lifecycleOwner == null) {
            // The two branches use different group keys, so the composer can tell them apart when
            // a recomposition switches between them.
            composerImpl.startReplaceGroup(1260197609);
            
            // Falls back to the owner attached to the current view.
            View view = (View) composerImpl.consume(AndroidCompositionLocals_androidKt.f);
            
            lifecycleOwner = S_2.e(view);
        } else {
            composerImpl.startReplaceGroup(1260196493);
        }
        
        composerImpl.endGroup(false);
        
        return lifecycleOwner;
    }
}
