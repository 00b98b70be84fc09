// Stands in for an obfuscated class of the ironSource SDK (not served): the a.b(view) call of
// ui.ViewTask's third mode. No ironSource view is shown in this build, so it does nothing.
@file:Suppress("ClassName", "UNUSED_PARAMETER")

package com.ironsource

import android.view.View

class W2_2 {
    object a {
        @JvmStatic fun b(view: View) {}
    }
}
