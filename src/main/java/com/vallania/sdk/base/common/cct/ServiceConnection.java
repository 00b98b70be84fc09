/*
 * Passes Custom Tabs connect and disconnect events on to a callback. The callback is held only
 * through a WeakReference, so this connection does not keep it reachable. Once the callback has
 * been collected, the events are silently dropped.
 */
package com.vallania.sdk.base.common.cct;

import android.content.ComponentName;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsClient;

import java.lang.ref.WeakReference;

import androidx.browser.customtabs.CustomTabsServiceConnection;

public class ServiceConnection extends CustomTabsServiceConnection {
    private WeakReference<ServiceConnectionCallback> mConnectionCallback;

    public ServiceConnection(ServiceConnectionCallback connectionCallback) {
        mConnectionCallback = new WeakReference<>(connectionCallback);
    }

    /**
     * Final, so subclasses cannot replace this forwarding.
     */
    @Override
    public final void onCustomTabsServiceConnected(@NonNull ComponentName name, @NonNull CustomTabsClient client) {
        ServiceConnectionCallback connectionCallback = mConnectionCallback.get();
        if(connectionCallback != null) {
            connectionCallback.onServiceConnected(client);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        ServiceConnectionCallback connectionCallback = mConnectionCallback.get();
        if(connectionCallback != null) {
            connectionCallback.onServiceDisconnected();
        }
    }
}
