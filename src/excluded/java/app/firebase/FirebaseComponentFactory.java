/*
 * Adapts Firebase's ComponentFactory so a component is created through one of two static helpers.
 * Each helper receives the stored name, the stored object and the container. Kind 0 treats the
 * object as a Component and goes through ComponentMonitor.a; any other kind treats it as a
 * VersionExtractor and goes through LibraryVersionComponent.a.
 */
package app.firebase;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.google.firebase.tracing.ComponentMonitor;

public final class FirebaseComponentFactory implements ComponentFactory {
    public final Object component;
    public final int kind;
    public final String name;

    public FirebaseComponentFactory(String str, Object obj, int i) {
        this.kind = i;
        this.name = str;
        this.component = obj;
    }

    @Override
    public final Object create(ComponentContainer componentContainer) {
        switch (this.kind) {
            case 0:
                Component component = (Component) this.component;
                return ComponentMonitor.a(this.name, component, componentContainer);
            default:
                LibraryVersionComponent.VersionExtractor versionExtractor = (LibraryVersionComponent.VersionExtractor) this.component;
                return LibraryVersionComponent.a(this.name, versionExtractor, componentContainer);
        }
    }
}
