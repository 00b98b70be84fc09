/*
 * Glide listener for the custom ad dialog's image: both outcomes hide the progress bar; a failure
 * also dismisses the dialog, while success schedules the close button to appear five seconds later
 * through the dialog's handler.
 */
package io.melbenex.clarity

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import io.melbenex.clarity.MainActivity.CustomAdDialog
import r2.b_2

class MainActivityCustomAdDialogSetupImageView2(
    private val dialog: CustomAdDialog
) : RequestListener<Drawable> {

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        b_2.h("CustomAdDialog", "Image load failed", e)
        dialog.progressBar?.visibility = View.GONE
        dialog.dismiss()
        // Returning false lets Glide go on with its usual failure handling on the target.
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        dialog.progressBar?.visibility = View.GONE
        // Show close button after 5 seconds
        dialog.closeButtonRunnable = Runnable { 
            dialog.showCloseButton()
        }
        // The runnable is kept on the dialog and then posted from it, and the delay is in
        // milliseconds.
        dialog.handler.postDelayed(dialog.closeButtonRunnable!!, 5000L)
        // Returning false lets Glide set the drawable on the target itself.
        return false
    }
}
