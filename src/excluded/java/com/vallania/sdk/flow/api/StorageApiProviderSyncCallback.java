/*
 * Forwards each result to a weakly held callback and silently drops it once that callback has been
 * collected.
 */
package com.vallania.sdk.flow.api;

import java.lang.ref.WeakReference;

class StorageApiProviderSyncCallback implements ApiResultCallback {
    public final StorageApiProvider provider;
    public final WeakReference reference;

    public StorageApiProviderSyncCallback(StorageApiProvider provider, WeakReference reference) {
        this.provider = provider;
        this.reference = reference;
    }

    @Override
    public final void onResult(Object obj) {
        // The referent is read once into a local, so the null check and the call act on the same
        // object.
        ApiResultCallback apiResultCallback = (ApiResultCallback) reference.get();
        if (apiResultCallback != null) {
            apiResultCallback.onResult(obj);
        }
    }
}
