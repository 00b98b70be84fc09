/*
 * Shows a short-lived coloured message at the bottom of the screen in a Popup. A timer and a tap
 * both end it through onDismiss.
 */
package io.melbenex.clarity

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import kotlinx.coroutines.delay

/**
 * A toast shown over the screen's bottom: the icon and the message, green when positive and red
 * otherwise. It goes after three seconds, or when tapped.
 */
@Composable
fun CustomToastPopup(message: String, isPositive: Boolean, iconRes: Int, onDismiss: () -> Unit) {
    // Keyed on message: a new message restarts the three-second timer, while recomposing with the
    // same message does not.
    LaunchedEffect(message) {
        delay(3000)
        onDismiss()
    }
    Popup(alignment = Alignment.BottomCenter, onDismissRequest = onDismiss) {
        // Modifier order matters: the outer padding leaves a clear 96 dp gap under the toast, the
        // background and tap area cover the coloured pill, and the last padding spaces the content
        // inside it.
        Row(
            modifier = Modifier
                .padding(bottom = 96.dp)
                .background(if (isPositive) Color(0xFF2E7D32) else Color(0xFFC62828), RoundedCornerShape(12.dp))
                .clickable { onDismiss() }
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(painterResource(iconRes), contentDescription = null, modifier = Modifier.size(20.dp), tint = Color.White)
            Spacer(Modifier.width(8.dp))
            Text(message, color = Color.White, fontFamily = appFontFamily)
        }
    }
}
