/*
 * Builds the consent UI pieces: a bottom-sheet dialog configured entirely through reflection on
 * BottomSheetDialog and its behavior, and the UMP-based consent step. A failed method lookup or
 * invocation reaches the caller as one of the declared reflection exceptions.
 */
package com.velvovik.internal.consent

import android.app.Activity
import android.app.Dialog
import android.content.Context
import com.velvovik.sdk.android.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.lang.reflect.InvocationTargetException

internal object UmpConsentPlatformFactory {

    @JvmStatic
    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    /**
     * The dialog cannot be cancelled by the user and dismisses with animation. It shows the
     * consent layout and opens expanded with dragging disabled, so it stays fully open until code
     * closes it.
     */
    fun createBottomSheetDialog(activity: Activity): Dialog {
        val dialog = BottomSheetDialog::class.java
        val contextClass = Context::class.java
        val dialogClazz = dialog.getConstructor(contextClass)
        val dialogObj = dialogClazz.newInstance(activity)
        val expandedDialog = dialogObj as Dialog
        val boolParameter = java.lang.Boolean.TYPE
        dialog.getMethod("setCancelable", boolParameter)
            .invoke(dialogObj, false)
        dialog.getMethod("setDismissWithAnimation", boolParameter)
            .invoke(dialogObj, true)

        val integerClass = Integer.TYPE
        dialog.getMethod("setContentView", integerClass)
            .invoke(dialogObj, R.layout.cas_consent_layout)

        // Lock dragging and open the sheet expanded
        val behavior = dialog.getMethod("getBehavior")
            .invoke(dialogObj)
        // The behavior's setters are looked up on its runtime class. A null behavior throws here.
        val bottomSheetClass = behavior!!.javaClass
        bottomSheetClass.getMethod("setDraggable", boolParameter).invoke(behavior, false)
        bottomSheetClass.getMethod("setState", integerClass)
            .invoke(behavior, BottomSheetBehavior.STATE_EXPANDED)
        return expandedDialog
    }

    @JvmStatic
    fun createConsentStep(context: Context): ConsentPlatform {
        // Callers see only the ConsentPlatform contract of the UMP step.
        return UmpConsentStep(context)
    }
}
