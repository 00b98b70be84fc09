/*
 * Fans network-change broadcasts out to listeners. The first register call creates the shared
 * instance and registers it once with BroadcastRegistry; later calls only add listeners. Each
 * broadcast reads connectivity once and passes that value to every non-null listener under the
 * list's lock, which register also takes.
 */
package com.talmevex.adsdk.controller.network;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.talmevex.adsdk.base.common.broadcast.BroadcastRegistry;
import com.talmevex.adsdk.base.common.broadcast.NetworkReceiver;
import com.talmevex.adsdk.base.common.system.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络状态广播接收器。
 * <p>
 * 全局单例只注册一次广播，网络变化时分发给所有观察者。
 */
public final class ConnectivityMonitor implements NetworkReceiver {

    /**
     * 全局单例，只注册一次广播
     */
    private static volatile ConnectivityMonitor instance;

    public interface Listener {
        void onNetworkChanged(boolean connected);
    }

    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Read once per broadcast, so all listeners in one dispatch get the same value.
        final boolean connected = NetworkUtils.isConnected(context);
        synchronized (listeners) {
            for (Listener listener : listeners) {
                if (listener != null) {
                    listener.onNetworkChanged(connected);
                }
            }
        }
    }

    /**
     * The class lock keeps the null check and creation together, so only the first call's context
     * is used for registration.
     */
    public static synchronized void register(Context context, @Nullable Listener listener) {
        if (instance == null) {
            instance = new ConnectivityMonitor();
            BroadcastRegistry.getInstance().register(context, instance);
        }
        synchronized (instance.listeners) {
            // A null listener still triggers the one-time registration but is not stored.
            if (listener != null) {
                instance.listeners.add(listener);
            }
        }
    }
}
