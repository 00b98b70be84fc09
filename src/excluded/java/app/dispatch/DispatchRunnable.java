/*
 * A single Runnable stands in for many small callbacks: its integer kind picks one branch in
 * run(), which casts the stored target and argument to the types that branch expects and performs
 * one action. Kinds 0 and 1 report audio decoder stats and track configuration to the player's
 * analytics and track listeners. Kinds 2 and 3 work as a pair: kind 2 reads the routed audio
 * device and posts a kind 3 instance to the observer's handler, which records the device and
 * refreshes output capabilities. Kinds 5 and 6 refresh or restart playlist loading, and the
 * remaining kinds each forward to a single method.
 */
package app.dispatch;

import analytics.AnalyticsDispatcher;
import analytics.AnalyticsEvent;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.AudioDeviceInfo;
import android.media.AudioRouting;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import androidx.media3.ui.PlayerView;

import com.dravivan.sdk.video.exo.util.g0_2;
import com.dravivan.sdk.video.exo.util.i0_2;
import com.dravivan.sdk.video.exo.video.w_2;
import com.dravivan.sdk.video.exo.video.y_2;

import common.Constants;

import holder.ValueHolder;

import java.util.Map;

import playback.DecoderStats;
import playback.PlayerListener;
import playback.TrackConfig;

import playlist.PlaylistRefresher;
import playlist.PlaylistRequest;
import playlist.PlaylistTracker;

import routing.RoutingObserver;

import source.PeriodId;

import tracking.PlaylistBundle;

import yads.ao0;
import yads.bu1;
import yads.cg2;
import yads.cl;
import yads.co;
import yads.cq;
import yads.dd0;
import yads.do0;
import yads.e12;
import yads.es2;
import yads.fl2;
import yads.fp2;
import yads.g9_2;
import yads.gk3;
import yads.ho0;
import yads.io_2;
import yads.j5_2;
import yads.jm;
import yads.l4_2;
import yads.md1;
import yads.nx0;
import yads.sk3;
import yads.zx2;

public final class DispatchRunnable implements Runnable {

    /**
     * Selects the branch in run(); 0 through 28 have their own cases and any other value falls to
     * the default branch.
     */
    public final int kind;

    /**
     * Typed as Object so one class can serve every kind; the value must match the cast its kind
     * applies, or run() throws ClassCastException.
     */
    public final Object target;

    public final Object argument;

    /**
     * Nothing is validated here, so a mismatched kind, target or argument only fails once run()
     * casts them.
     */
    public DispatchRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                {
                    final AudioEventDispatcher dispatcher = (AudioEventDispatcher) target;
                    // empty block only synchronizes with writers of the stats before reporting
                    synchronized ((DecoderStats) argument) { }
                    final AudioEventListener listener = (AudioEventListener) dispatcher.listener;
                    String tag = Constants.tag;
                    AnalyticsDispatcher analytics = ((PlayerListener) listener).player.analytics;
                    PeriodId playingPeriod = (PeriodId) analytics.periodTracker.playingPeriod;
                    // The event is stamped with the event time of the period the tracker currently
                    // records as playing.
                    analytics.sendEvent(analytics.eventTime(playingPeriod), 1013, new AnalyticsEvent(3));
                    return;
                }
            case 1:
                {
                    final AudioEventDispatcher dispatcher = (AudioEventDispatcher) target;
                    TrackConfig trackConfig = (TrackConfig) argument;
                    final AudioEventListener listener = (AudioEventListener) dispatcher.listener;
                    String tag = Constants.tag;
                    // The player's track listeners and the config are handed to notifyTrackConfig.
                    AudioEventDispatcher.notifyTrackConfig(
                            ((PlayerListener) listener).player.trackListeners, trackConfig);
                    return;
                }
            case 2:
                {
                    final RoutingObserver observer = (RoutingObserver) target;
                    // Android's getRoutedDevice returns null when no device is routed, and in that
                    // case nothing is posted.
                    AudioDeviceInfo routedDevice = ((AudioRouting) argument).getRoutedDevice();
                    // The device is captured now and delivered by a kind 3 runnable on the
                    // observer's handler, so the listener update runs on that handler's thread
                    // rather than inside this call.
                    if (routedDevice != null) {
                        ((Handler) (observer.handler))
                                .post(
                                        new DispatchRunnable(
                                                3,
                                                observer,
                                                routedDevice));
                    }
                    return;
                }
            case 3:
                {
                    final RoutingObserver observer = (RoutingObserver) target;
                    AudioDeviceInfo routedDevice = (AudioDeviceInfo) argument;
                    RoutingListener routingListener = (RoutingListener) (observer.routingListener);
                    // If no routing listener is set, or the owner holds no content listener, the
                    // device change is dropped.
                    if (routingListener != null) {
                        ContentListeners contentListeners = (ContentListeners) ((ValueHolder) (observer.owner))
                                .value;
                        ContentListener contentListener = contentListeners.listener;
                        if (contentListener != null) {
                            // A repeat notification for the device already recorded leaves the
                            // capabilities unchanged; only a different device triggers
                            // recomputation.
                            if (!routedDevice.equals(contentListener.routedDevice)) {
                                // The field is set before update runs, so the recorded device is
                                // already the new one during the update.
                                contentListener.routedDevice = routedDevice;
                                // Capabilities are rebuilt from the listener's context and
                                // attributes together with the new device.
                                contentListener.update(
                                        OutputCapabilities.forDevice(
                                                contentListener.context,
                                                contentListener.attributes,
                                                routedDevice));
                            }
                        }
                    }
                    return;
                }
            case 4:
                PlayerView.a((PlayerView) target, (Bitmap) argument);
                return;
            case 5:
                {
                    final PlaylistRefresher refresher = (PlaylistRefresher) target;
                    PlaylistRequest request = (PlaylistRequest) argument;
                    ValueHolder holder = refresher.holder;
                    Uri uri = request.uri;
                    PlaylistTracker tracker = (PlaylistTracker) holder.value;
                    // The request's uri must already have a bundle in the tracker's registry,
                    // because the result is used without a null check.
                    PlaylistBundle bundle = (PlaylistBundle) tracker.registry.bundles.get(uri);
                    bundle.refresh(true);
                    return;
                }
            case 6:
                {
                    final PlaylistBundle bundle = (PlaylistBundle) target;
                    Uri restartUri = (Uri) argument;
                    // The pending flag is cleared before load is called, so it is already false
                    // while the load starts.
                    bundle.loadPending = false;
                    bundle.load(restartUri);
                    return;
                }
            // Kinds 7 through 28 and the default each cast target and argument to a fixed pair of
            // types and make one call, passing the argument along.
            case 7:
                ((i0_2) target).a((g0_2) argument);
                return;
            case 8:
                ((w_2) target).a((y_2) argument);
                return;
            case 9:
                ((w_2) target).b((String) argument);
                return;
            case 10:
                ((w_2) target).a((Exception) argument);
                return;
            case 11:
                ((ao0) target).a((do0) argument);
                return;
            case 12:
                // Kinds 12 to 14 call the same static name, and the argument's cast type chooses
                // which overload runs.
                bu1.a((bu1) target, (Map) argument);
                return;
            case 13:
                bu1.a((bu1) target, (fp2) argument);
                return;
            case 14:
                bu1.a((bu1) target, (Throwable) argument);
                return;
            case 15:
                ((cl) target).b((String) argument);
                return;
            case 16:
                // Kinds 16 and 26 both expect a g9_2 argument but pass it to different static
                // methods.
                co.a((co) target, (g9_2) argument);
                return;
            case 17:
                cq.a((cq) target, (Bitmap) argument);
                return;
            case 18:
                ((dd0) target).b((nx0) argument);
                return;
            case 19:
                e12.a((e12) target, (View) argument);
                return;
            case 20:
                es2.a((es2) target, (Activity) argument);
                return;
            case 21:
                ((fl2) target).b((zx2) argument);
                return;
            case 22:
                ((gk3) target).a((sk3) argument);
                return;
            case 23:
                ((gk3) target).a((Exception) argument);
                return;
            case 24:
                ((gk3) target).b((String) argument);
                return;
            case 25:
                ((ho0) target).b((cg2) argument);
                return;
            case 26:
                io_2.a((io_2) target, (g9_2) argument);
                return;
            case 27:
                jm.a((jm) target, (l4_2) argument);
                return;
            case 28:
                jm.a((jm) target, (j5_2) argument);
                return;
            default:
                // Any kind not listed above ends up here, so the target must be an md1 and the
                // argument an Activity, or the cast throws.
                md1.a((md1) target, (Activity) argument);
                return;
        }
    }
}
