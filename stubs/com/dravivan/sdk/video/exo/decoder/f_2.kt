// Stands in for an obfuscated class of the Dravivan ad SDK's bundled video player (not served):
// the decoder buffer that app.video.DispatchRunnable hands on. It holds nothing here.
@file:Suppress("ClassName")

package com.dravivan.sdk.video.exo.decoder

class f_2
