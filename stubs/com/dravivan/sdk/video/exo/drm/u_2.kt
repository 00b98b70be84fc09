// Stands in for obfuscated classes of the Dravivan ad SDK's bundled video player (not served): the
// DRM event dispatcher (u_2) and the listener entry (v_2) that ui.bridge.DispatchRunnable hands to
// it. No DRM session is opened in this build.
@file:Suppress("ClassName", "UNUSED_PARAMETER")

package com.dravivan.sdk.video.exo.drm

class v_2

class u_2 {
    fun a(argument: v_2?) {}
    fun b(argument: v_2?) {}
    fun c(argument: v_2?) {}
}
