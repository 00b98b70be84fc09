/*
 * Holds a weak reference to one of several objects and forwards load, preload, error and
 * video-event callbacks to it, casting the referent to whatever type each method expects. kind
 * records which constructor ran, but only handleLoadError reads it, so every other method relies
 * on the caller having paired it with the matching referent. Each method first checks that the
 * referent is still reachable and, if not, returns early after passing a message to e_2.b.
 */
package app.ads.video;

import com.velvovik.adapters.exchange.e_2;
import com.velvovik.adapters.exchange.rendering.loading.d_2;
import com.velvovik.adapters.exchange.rendering.models.j_2;
import com.velvovik.adapters.exchange.rendering.video.i_2;
import com.velvovik.adapters.exchange.rendering.video.k_2;
import com.velvovik.adapters.exchange.rendering.views.c_2;
import com.iab.omid.library.prebidorg.adsession.media.InteractionType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import listeners.AdLoadListener;
import requests.VideoAdRequest;

public final class WeakRef implements com.velvovik.adapters.exchange.rendering.loading.b_2 {
    public final int kind;
    public WeakReference ref;

    /**
     * ref stays null here; of the methods below, only trackVideoEvent checks ref itself for null
     * before calling get.
     */
    public WeakRef(int kind) {
        this.kind = kind;
    }

    /**
     * Kind 5 keeps the given reference as it is instead of wrapping a new one.
     */
    public WeakRef(WeakReference handler) {
        this.kind = 5;
        ref = handler;
    }

    public WeakRef(com.velvovik.adapters.exchange.rendering.loading.a_2 factory) {
        this.kind = 1;
        ref = new WeakReference<>(factory);
    }

    public WeakRef(VideoAdRequest request) {
        this.kind = 0;
        ref = new WeakReference<>(request);
    }

    public void onAdLoaded() {
        com.velvovik.adapters.exchange.rendering.loading.a_2 factory = (com.velvovik.adapters.exchange.rendering.loading.a_2)this.ref.get();
        if (factory == null) {
            e_2.b(5, "zr", "CreativeFactory is null");
            return;
        }
        d_2 maker = (d_2)factory.d.c.get();
        if (maker == null) {
            e_2.b(5, "zu", "CreativeMaker is null");
            return;
        }
        // A true result from maker.c() ends the call before the manager is touched or anything is
        // notified.
        if (maker.c()) {
            return;
        }
        com.velvovik.adapters.exchange.rendering.loading.e_2 manager = maker.e;
        // manager.g is cleared before the listener check, so it is cleared even when no listener
        // is set.
        manager.g = null;
        if (manager.h == null) {
            e_2.b(5, "TransactionManager", "Unable to notify listener. Listener is null");
            return;
        }
        ArrayList pending = (ArrayList) manager.d;
        pending.add(maker);

        c_2 renderer = (c_2) manager.h;
        AdLoadListener loadListener = renderer.g;
        // With at least one creative, the first one's a field becomes renderer.h and o() is called
        // on it; with an empty list renderer.h keeps whatever it held before.
        boolean noCreatives = maker.a.isEmpty();
        if (!noCreatives) {
            com.velvovik.adapters.exchange.rendering.loading.a_2 first = (com.velvovik.adapters.exchange.rendering.loading.a_2) maker.a.get(0);
            renderer.h = first.a;

            j_2 nativeAdWrapper = renderer.h;
            nativeAdWrapper.o();
        }

        // Exceptions from onLoaded or u() are caught and passed on with an "adLoaded failed: "
        // prefix, so the checks below still run.
        try {
            loadListener.onLoaded(new com.velvovik.adapters.exchange.rendering.models.c_2(0));
            if (renderer.h != null) {
                renderer.h.u();
            }
        } catch (Exception error) {
            com.bytedance.sdk.openadsdk.activity.single.b_2.r(error, new StringBuilder("adLoaded failed: "), "zz");
        }

        if (loadListener != null) {
            if (renderer.h == null) {
                return;
            }

            // renderer.c() runs only when renderer.h is set and config.h is 1, or when the
            // one-shot renderer.a is set and config.b is true. Example: a=true, h=2, b=true clears
            // a and calls c(); a second call, now with a=false, returns.
            boolean modeMatches = false;
            com.velvovik.adapters.exchange.configuration.a_2 config = renderer.c;
            if (config.h == 1) {
                modeMatches = true;
            }

            if (renderer.a) {
                renderer.a = false;
                if (!modeMatches && !config.b) {
                    return;
                }
            } else if (!modeMatches) {
                return;
            }

            renderer.c();
        }
    }

    @Override
    public void a(String adm) {
        // Stores adm in both video.m and video.j.l_2 before y() runs, so both hold it even when
        // y() fails.
        k_2 video = (k_2)this.ref.get();
        if (video == null) {
            e_2.b(5, "zw", "VideoCreative is null");
            return;
        }

        video.m = adm;
        video.j.l_2 = adm;

        // A b_2 thrown by y() goes to video.e.c as it is, and any other Throwable is wrapped in a
        // b_2 built from its toString; h is copied from k and video.e.b() is called only on
        // success.
        try {
            video.y();
        } catch (com.velvovik.adapters.exchange.api.exceptions.b_2 error) {
            video.e.c(error);
            return;
        } catch (Throwable t) {
            video.e.c(new com.velvovik.adapters.exchange.api.exceptions.b_2(t.toString()));
            return;
        }

        video.h = video.k;
        video.e.b();
    }

    public void trackVideoEvent(i_2 event) {
        if (this.ref != null && this.ref.get() != null) {
            com.velvovik.adapters.exchange.rendering.session.manager.c_2 manager = (com.velvovik.adapters.exchange.rendering.session.manager.c_2)this.ref.get();
            if (manager.a == null) {
                e_2.b(5, "zz", "Failed to trackAdVideoEvent. videoAdEvent is null");
                return;
            }

            // The event's ordinal is looked up in the switch-map table, and the mapped value picks
            // the call.
            switch (com.velvovik.adapters.exchange.rendering.session.manager.b_2.$SwitchMap$com$velvovik$adapters$exchange$rendering$video$i_2[event.ordinal()]) {
                case 1:
                    manager.a.pause();
                    break;
                case 2:
                    manager.a.resume();
                    break;
                case 3:
                    manager.a.skipped();
                    break;
                case 4:
                    manager.a.complete();
                    break;
                case 5:
                    manager.a.firstQuartile();
                    break;
                case 6:
                    manager.a.midpoint();
                    break;
                case 7:
                    manager.a.thirdQuartile();
                    break;
                case 8:
                    manager.f(3);
                    break;
                case 9:
                    manager.f(1);
                    break;
                case 10:
                    manager.b();
                    break;
                case 11:
                    // Case 11 registers a CLICK interaction and then falls into default, which
                    // only breaks.
                    InteractionType ty = InteractionType.CLICK;
                    if (manager.a == null) {
                        e_2.a("zz", "Failed to register adUserInteractionEvent with type: " + ty);
                        return;
                    }
                    manager.a.adUserInteraction(ty);
                default:
                    break;
            }
            return;
        }

        // Reached when ref is null or its referent has been collected.
        e_2.b(5, "zt", "Unable to trackOmVideoAdEvent: AdSessionManager is null");
        return;
    }

    public void handleLoadError(com.velvovik.adapters.exchange.api.exceptions.b_2 error) {
        // Only kind 1 treats the referent as a factory; every other kind casts it as d_2.
        switch (this.kind) {
            case 1:
                com.velvovik.adapters.exchange.rendering.loading.a_2 factory = (com.velvovik.adapters.exchange.rendering.loading.a_2)this.ref.get();
                if (factory == null) {
                    e_2.b(5, "zr", "CreativeFactory is null");
                } else {
                    factory.g.removeCallbacks(null);
                    factory.d.c(error);
                }
                return;
            default:
                d_2 maker = (d_2)this.ref.get();
                if (maker == null) {
                    e_2.b(5, "zu", "CreativeMaker is null");
                } else {
                    // The error goes to maker.e.h before maker.a() is called.
                    maker.e.h(error);
                    maker.a();
                }
                return;
        }
    }

    @Override
    public void d(Exception exception) {
        j_2 video = (k_2)this.ref.get();
        if (video == null) {
            e_2.b(5, "zw", "VideoCreative is null");
            return;
        }

        // A b_2 is forwarded unchanged; any other exception is wrapped with the prefix and its
        // toString, e.g. an IOException with message "x" becomes "Preloading failed:
        // java.io.IOException: x".
        if (exception instanceof com.velvovik.adapters.exchange.api.exceptions.b_2) {
            video.e.c((com.velvovik.adapters.exchange.api.exceptions.b_2)exception);
            return;
        }

        video.e.c(new com.velvovik.adapters.exchange.api.exceptions.b_2("Preloading failed: " + exception));
    }
}
