/*
 * Runs one action on a view chosen by mode. Modes 0 and any unlisted value request the soft
 * keyboard, the latter with SHOW_IMPLICIT. Mode 1 first shrinks the view to a fixed height and
 * then animates it back.
 */
package ui

import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.ironsource.W2_2.a

class ViewTask(val view: View, val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                val imm = view.context
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(view, 0)
            }

            1 -> {
                val measuredHeight = view.measuredHeight
                // 300 dp is converted to pixels and rounded, so density 2.0 gives 600.5, which
                // becomes 600.
                val emptyHeight = view.context.resources.displayMetrics.run {
                    (300 * density + 0.5f).toInt()
                }
                val params = view.layoutParams
                params.height = emptyHeight
                view.layoutParams = params

                // The animation waits 3000 ms, then runs for 1000 ms from that height to the
                // height measured before the layout params were changed.
                ValueAnimator.ofInt(emptyHeight, measuredHeight).apply {
                    duration = 1000
                    startDelay = 3000L
                    addUpdateListener(com.velvovik.internal.integration.h_2(view, measuredHeight))
                }.start()
            }

            2 -> a.b(view)
            else -> view.context.getSystemService(InputMethodManager::class.java)!!
                .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }
    }
}
