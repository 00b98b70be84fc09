/*
 * Parcelable handle that lets CASBridge.loadAd find its BridgeAdState. Only requestId is parceled,
 * so a rebuilt copy has a null state and loadAd falls back to GoogleBridgeUtils.pendingLoads.
 */
package com.velvovik.adapters.google.core

import android.os.Parcel
import android.os.Parcelable

internal class BridgeParcel(
    val requestId: Int,
    val state: BridgeAdState? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(requestId)
    }

    companion object {
        @JvmField val CREATOR = BridgeParcelCreator()
    }
}
