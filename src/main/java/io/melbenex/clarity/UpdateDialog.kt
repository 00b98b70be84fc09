/*
 * A stateless Material 3 dialog, in French, that asks the user to update and hands both choices
 * back to the caller through two callbacks.
 */
package io.melbenex.clarity

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// Offers the newer version that Firestore's utils/update names.
@Composable
fun UpdateDialog(onDismiss: () -> Unit, onUpdate: () -> Unit) {
    // Tapping outside or pressing back calls onDismiss, just like "Plus tard", so the caller must
    // stop composing the dialog in both cases. FontWeight(500) equals Medium, which selects
    // poppins_medium from appFontFamily.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Mise à jour disponible", fontSize = 18.sp, fontWeight = FontWeight(500), fontFamily = appFontFamily) },
        text = { Text("Une nouvelle mise à jour de l'app est disponible. Merci de la télécharger.", fontSize = 14.sp) },
        confirmButton = { Button(onClick = onUpdate) { Text("Mettre à jour") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Plus tard") } }
    )
}
