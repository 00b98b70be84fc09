/*
 * Rebuilds a BridgeParcel from the single int written by writeToParcel, which leaves its state
 * null.
 */
package com.velvovik.adapters.google.core

import android.os.Parcel
import android.os.Parcelable

internal class BridgeParcelCreator : Parcelable.Creator<BridgeParcel> {
    override fun createFromParcel(source: Parcel): BridgeParcel {
        return BridgeParcel(source.readInt())
    }

    override fun newArray(size: Int): Array<BridgeParcel?> {
        return arrayOfNulls(size)
    }
}
