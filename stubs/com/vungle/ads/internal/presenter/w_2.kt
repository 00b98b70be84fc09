// Stands in for an obfuscated presenter class of the Vungle ads SDK (not served), whose dialog
// dismissal app.dispatch5.DismissHandler forwards. No Vungle ad is presented in this build.
@file:Suppress("ClassName", "UNUSED_PARAMETER")

package com.vungle.ads.internal.presenter

import android.content.DialogInterface

class w_2 { companion object {
    @JvmStatic fun a(presenter: w_2?, dialog: DialogInterface?) {}
} }
