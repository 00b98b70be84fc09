/*
 * Supplies fixed composable content for a planning screen: a close label, previous and next day
 * arrow icons, a notifications label and a lazy-list spacer. Each piece is wrapped in a lambda
 * stored once in a private field, and an internal accessor returns that same instance every call.
 * Receivers differ: the close lambda needs a RowScope and the spacer a LazyItemScope, so each can
 * only be placed in a matching slot.
 */
package io.melbenex.clarity

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object ComposableSingletonsPlanningActivity {
    private val closeButtonLambda: @Composable RowScope.() -> Unit = { closeButton() }
    private val previousDaysItemLambda: @Composable () -> Unit = { previousDaysItem() }
    private val nextDaysItemLambda: @Composable () -> Unit = { nextDaysItem() }
    private val notificationsLabelLambda: @Composable () -> Unit = { notificationsLabel() }
    /**
     * The LazyItemScope receiver means this lambda can only be passed to a lazy list's item
     * content.
     */
    private val spacerItemLambda: @Composable LazyItemScope.() -> Unit = { spacerItem() }

    internal fun closeButtonContent() = closeButtonLambda

    internal fun previousDaysItemContent() = previousDaysItemLambda

    internal fun nextDaysItemContent() = nextDaysItemLambda

    internal fun notificationsLabelContent() = notificationsLabelLambda

    internal fun spacerItemContent() = spacerItemLambda

    @Composable
    private fun RowScope.closeButton() {
        Text(text = "Fermer")
    }

    @Composable
    private fun previousDaysItem() {
        // The white tint replaces the drawable's own colours, and contentDescription gives screen
        // readers a label for the icon.
        Icon(
            painter = painterResource(R.drawable.arrowcircleleft),
            contentDescription = "Previous Days",
            tint = Color.White,
        )
    }

    @Composable
    private fun nextDaysItem() {
        Icon(
            painter = painterResource(R.drawable.arrowcircleright),
            contentDescription = "Next Days",
            tint = Color.White,
        )
    }

    @Composable
    private fun notificationsLabel() {
        Text(
            text = "Notifications",
            color = Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight(500),
            fontFamily = appFontFamily,
        )
    }

    @Composable
    private fun LazyItemScope.spacerItem() {
        // A fixed 48dp vertical gap with no content, which leaves blank space in the list.
        Spacer(modifier = Modifier.height(48.dp))
    }
}
