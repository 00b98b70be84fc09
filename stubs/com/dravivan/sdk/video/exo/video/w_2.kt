// Stands in for an obfuscated class of the Dravivan ad SDK's bundled video player (not served):
// the video event dispatcher that app.video.DispatchRunnable and PositionNotifier call. The SDK's
// player never runs in this build, so it has no listener to pass the events to.
@file:Suppress("ClassName", "UNUSED_PARAMETER")

package com.dravivan.sdk.video.exo.video

import com.dravivan.sdk.video.exo.decoder.f_2

class w_2 {
    fun a(positionUs: Long, index: Int) {}
    fun b(index: Int, positionUs: Long) {}
    fun c(buffer: f_2?) {}
    fun d(buffer: f_2?) {}
}
