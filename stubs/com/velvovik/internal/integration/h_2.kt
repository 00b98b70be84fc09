// Stands in for an obfuscated class of the Velvovik SDK (exists nowhere in the project): the update
// listener that ui.ViewTask gives its height animation; each frame sets the view's height to the
// animated value.
@file:Suppress("ClassName")

package com.velvovik.internal.integration

import android.animation.ValueAnimator
import android.view.View

class h_2(private val view: View, private val targetHeight: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val params = view.layoutParams
        params.height = animation.animatedValue as Int
        view.layoutParams = params
    }
}
