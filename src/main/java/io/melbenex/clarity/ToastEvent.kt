/*
 * Sealed toast event whose single case holds message, tone and icon.
 */
package io.melbenex.clarity

sealed class ToastEvent {
    data class ShowToast(
        val message: String,
        val isPositive: Boolean,
        val iconRes: Int
    ) : ToastEvent()
}
