/*
 * Declares the Poppins font family that other screens use, and the theme wrapper that picks a dark
 * or light Material 3 colour scheme from the stored preferences flow.
 */
package io.melbenex.clarity

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

/** The app's font: poppins in its three weights. */
val appFontFamily = FontFamily(
    Font(R.font.poppins_regular, FontWeight.Normal),
    Font(R.font.poppins_medium, FontWeight.Medium),
    Font(R.font.poppins_bold, FontWeight.Bold)
)

/**
 * The app's Material theme, dark or light as the saved dark-mode preference says (dark until it
 * is read).
 */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    val context = LocalContext.current
    // Only the pair's first element, the dark-mode flag, is read here. Until getPreferences emits,
    // the initial pair keeps the scheme dark, so a light-mode user sees dark for the first frames.
    val preferences by getPreferences(context).collectAsState(initial = Pair(true, "Default"))
    MaterialTheme(
        colorScheme = if (preferences.first) darkColorScheme() else lightColorScheme(),
        content = content
    )
}
