// Stands in for the Vallania ad SDK's API result callback and the storage task that holds one
// (both exist nowhere in the project): the members that StorageApiProviderAsyncCallback,
// TrackingApiProvider$2 and CacheVerifyComponent$1 use.
package com.vallania.sdk.flow.api

import java.lang.ref.WeakReference

interface ApiResultCallback {
    fun onResult(result: Any?)
}

class StorageApiProviderAsyncTask(callback: ApiResultCallback?) {
    @JvmField val callbackReference = WeakReference(callback)
    @JvmField val callback: ApiResultCallback? = callback
}
