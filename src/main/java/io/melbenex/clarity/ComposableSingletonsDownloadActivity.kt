/*
 * Supplies fixed text content for a delete-video flow: a button label, a confirmation question and
 * the confirm and cancel labels. Each lambda is built once in a private field, and an internal
 * accessor returns that same instance on every call.
 */
package io.melbenex.clarity

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object ComposableSingletonsDownloadActivity {
    private val deleteVideoConfirmTextLambda: @Composable () -> Unit = { deleteVideoConfirmText() }
    private val deleteVideoButtonLambda: @Composable () -> Unit = { deleteVideoButton() }
    /**
     * These two have a RowScope receiver, so they fit only Row-scoped slots, such as a Material
     * button's content.
     */
    private val confirmDeleteButtonLambda: @Composable RowScope.() -> Unit = { confirmDeleteButton() }
    private val cancelButtonLambda: @Composable RowScope.() -> Unit = { cancelButton() }

    internal fun deleteVideoConfirmTextContent() = deleteVideoConfirmTextLambda

    internal fun deleteVideoButtonContent() = deleteVideoButtonLambda

    internal fun confirmDeleteButtonContent() = confirmDeleteButtonLambda

    internal fun cancelButtonContent() = cancelButtonLambda

    @Composable
    private fun RowScope.cancelButton() {
        Text(text = "Annuler")
    }

    @Composable
    private fun RowScope.confirmDeleteButton() {
        Text(text = "Oui Supprimer")
    }

    @Composable
    private fun deleteVideoButton() {
        // FontWeight(500) is medium weight; size and weight match the notifications label in the
        // planning singletons.
        Text(
            text = "Supprimer la vidéo",
            fontSize = 18.sp,
            fontWeight = FontWeight(500),
            fontFamily = appFontFamily,
        )
    }

    @Composable
    private fun deleteVideoConfirmText() {
        Text(text = "Es-tu sûr de vouloir supprimer la vidéo?")
    }
}
