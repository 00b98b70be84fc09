/*
 * Bundles the text, icon, padding and menu dimensions used to size a menu or dropdown.
 */
package io.melbenex.clarity

/**
 * Internal, so it is only visible inside this module.
 */
internal data class ResponsiveSizes(
        val fontSize: androidx.compose.ui.unit.TextUnit,
        val iconSize: androidx.compose.ui.unit.Dp,
        val textIconSpacing: androidx.compose.ui.unit.Dp,
        val menuHeight: androidx.compose.ui.unit.Dp,
        val iconPadding: androidx.compose.ui.unit.Dp,
        val contentPadding: androidx.compose.foundation.layout.PaddingValues,
        val dropdownItemPadding: androidx.compose.foundation.layout.PaddingValues
)
