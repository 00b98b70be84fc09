/*
 * Delivers a result to the owning async task's callback, preferring the weakly held one and using
 * the task's strong callback field only when the weak reference is already empty.
 */
package com.vallania.sdk.flow.api;

class StorageApiProviderAsyncCallback implements ApiResultCallback {
    public final StorageApiProviderAsyncTask owner;

    public StorageApiProviderAsyncCallback(StorageApiProviderAsyncTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(Object result) {
        // Because get() is called twice, collection can happen between the calls; if the second
        // read is null, the result is dropped rather than sent to the strong callback.
        if (owner.callbackReference.get() != null) {
            ApiResultCallback callback = owner.callbackReference.get();
            if (callback != null) {
                callback.onResult(result);
                return;
            }
        } else if (owner.callback != null) {
            // 弱引用已被回收时，改用任务持有的回调
            owner.callback.onResult(result);
        }
    }
}
