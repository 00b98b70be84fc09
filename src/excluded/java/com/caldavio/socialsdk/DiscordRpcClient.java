/*
 * Connects native code to an Android service found by intent action and relays text frames both
 * ways. The public connect, disconnect and sendFrame methods only post work to a main-looper
 * Handler. As a result, bound, rpcConnection and service are changed on the main thread, where
 * Android also delivers the ServiceConnection callbacks. connect binds the service, and when the
 * service connects the client performs a handshake that passes the pending application id, the
 * version string and a callback object. Frames and close events from the service reach native code
 * through that callback, tagged with nativeContext. Every failure along the way is reported as a
 * nativeOnClose code and reason rather than thrown.
 */
package com.caldavio.socialsdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.caldavio.socialsdk.rpc.IDiscordRpcCallback;
import com.caldavio.socialsdk.rpc.IDiscordRpcConnection;
import com.caldavio.socialsdk.rpc.IDiscordRpcService;

public class DiscordRpcClient {
    /**
     * Close code sent to native code for every failure except a service that cannot be resolved.
     */
    private static final int CLOSE_ABNORMAL = 1006;
    /**
     * resolveServiceIntent tries these packages in order, and the first one that resolves the
     * action is used.
     */
    private static final String[] DISCORD_PACKAGES = { "com.caldavio" };
    private static final int INVALID_CLIENTID = 4000;
    private static final String RPC_SERVICE_ACTION = "com.caldavio.socialsdk.rpc.IDiscordRpcService";
    private static final String RPC_VERSION = "1";
    private static final String TAG = "DiscordSocialSdk";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean bound = false;
    /**
     * Set by lambdaConnect before binding, because the id is read only later, during the handshake
     * in onServiceConnected.
     */
    private long pendingApplicationId = 0L;
    /**
     * Passed to the service during the handshake; it forwards each incoming frame and close to
     * native code under this client's nativeContext.
     */
    private final IDiscordRpcCallback.Stub callback = new IDiscordRpcCallback.Stub() {
        @Override
        public void onClose(int code, String message) {
            DiscordRpcClient.this.nativeOnClose(DiscordRpcClient.this.nativeContext, code, message);
        }

        @Override
        public void onFrame(String frame) {
            DiscordRpcClient.this.nativeOnFrame(DiscordRpcClient.this.nativeContext, frame);
        }
    };
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            DiscordRpcClient.this.service = IDiscordRpcService.Stub.asInterface(binder);
            // Native code hears about the connection before the handshake runs, so a rejected or
            // failed handshake reaches it afterwards as a nativeOnClose.
            DiscordRpcClient.this.nativeOnConnected(DiscordRpcClient.this.nativeContext);
            try {
                DiscordRpcClient.this.rpcConnection = DiscordRpcClient.this.service.connect(pendingApplicationId,
                                                                                            RPC_VERSION, DiscordRpcClient.this.callback);
                // A null connection means the service refused the handshake, and this is reported
                // the same way as a remote failure.
                if (DiscordRpcClient.this.rpcConnection == null) {
                    DiscordRpcClient.this.nativeOnClose(DiscordRpcClient.this.nativeContext, CLOSE_ABNORMAL,
                        "handshake rejected");
                }
            } catch (RemoteException e) {
                Log.e(TAG, "Failed to handshake with Discord RPC service", e);
                DiscordRpcClient.this.nativeOnClose(
                    DiscordRpcClient.this.nativeContext, CLOSE_ABNORMAL, "handshake failed");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing both references makes lambdaSendFrame drop frames instead of calling a dead
            // binder. bound stays true, so a later disconnect still unbinds.
            DiscordRpcClient.this.service = null;
            DiscordRpcClient.this.rpcConnection = null;
            DiscordRpcClient.this.nativeOnClose(
                DiscordRpcClient.this.nativeContext, CLOSE_ABNORMAL, "service disconnected");
        }
    };
    private IDiscordRpcConnection rpcConnection;
    private IDiscordRpcService service;
    private final long nativeContext;

    public DiscordRpcClient(long nativeContext) {
        this.nativeContext = nativeContext;
    }

    /**
     * If no package resolves the action, this reports close code 4000 with "Discord client not
     * installed" and never tries to bind.
     */
    private void lambdaConnect(long applicationId) {
        pendingApplicationId = applicationId;
        Context context = DiscordSocialSdkInit.getEngineActivity();
        Intent serviceIntent = resolveServiceIntent(context);
        Intent intent = serviceIntent;
        if (serviceIntent == null) {
            nativeOnClose(nativeContext, INVALID_CLIENTID, "Discord client not installed");
            return;
        }
        try {
            // bound keeps the result even when it is false, so lambdaDisconnect calls
            // unbindService only after a successful bind.
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            if (!bound) {
                nativeOnClose(nativeContext, CLOSE_ABNORMAL, "bindService returned false");
            }
        } catch (SecurityException e) {
            Log.e(TAG, "bindService denied", e);
            nativeOnClose(nativeContext, CLOSE_ABNORMAL, "bindService denied");
        }
    }

    private void lambdaDisconnect() {
        // The remote side is asked to close before unbinding, so the service sees an orderly
        // disconnect.
        IDiscordRpcConnection activeConnection = rpcConnection;
        if (activeConnection != null) {
            try {
                activeConnection.disconnect();
            } catch (RemoteException e) {
                // The remote side is already gone
            }
        }
        // Resetting bound makes a second disconnect skip unbinding.
        if (bound) {
            try {
                DiscordSocialSdkInit.getEngineActivity().unbindService(connection);
            } catch (IllegalArgumentException e) {
                // The service was not registered anymore
            }
            bound = false;
        }
        // These are cleared in every case, so sendFrame does nothing until a new handshake
        // succeeds.
        rpcConnection = null;
        service = null;
    }

    /**
     * A frame sent before the handshake completes or after a disconnect is dropped without notice;
     * a remote failure is only logged.
     */
    private void lambdaSendFrame(String frame) {
        IDiscordRpcConnection activeConnection = rpcConnection;
        if (activeConnection == null) {
            return;
        }
        try {
            activeConnection.sendFrame(frame);
        } catch (RemoteException e) {
            Log.e(TAG, "sendFrame failed", e);
        }
    }

    private native void nativeOnClose(long nativeContext, int code, String reason);

    private native void nativeOnConnected(long nativeContext);

    private native void nativeOnFrame(long nativeContext, String frame);

    /**
     * Returns an explicit intent, with its package set, for the first package whose PackageManager
     * resolves a service for the action, or null if none does.
     */
    private Intent resolveServiceIntent(Context context) {
        for (String packageName : DISCORD_PACKAGES) {
            Intent intent = new Intent(RPC_SERVICE_ACTION).setPackage(packageName);
            if (context.getPackageManager().resolveService(intent, 0) != null) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Returns at once; the outcome arrives later through nativeOnConnected and/or nativeOnClose.
     */
    public void connect(long applicationId) {
        this.mainHandler.post(() -> lambdaConnect(applicationId));
    }

    public void disconnect() {
        this.mainHandler.post(() -> lambdaDisconnect());
    }

    /**
     * When the garbage collector finalizes this object, native code gets the chance to release
     * whatever nativeContext refers to.
     */
    @Override
    public void finalize() {
        nativeFinalize(this.nativeContext);
    }

    public native void nativeFinalize(long nativeContext);

    public void sendFrame(String message) {
        this.mainHandler.post(() -> lambdaSendFrame(message));
    }
}
