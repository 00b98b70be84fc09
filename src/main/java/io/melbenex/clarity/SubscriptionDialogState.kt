/*
 * Holds a dialog's visibility in Compose state, so show and hide recompose any reader of
 * showDialog.
 */
package io.melbenex.clarity

import androidx.compose.runtime.mutableStateOf

class SubscriptionDialogState {
    private var _showDialog = mutableStateOf(false)
    val showDialog: Boolean get() = _showDialog.value

    fun show() { _showDialog.value = true }
    fun hide() { _showDialog.value = false }
}
