/*
 * Holds small private composable fragments that take no parameters and keep no state, so each call
 * draws the same fixed piece of UI: button labels, icons, titles, a loading placeholder and an
 * empty-result placeholder. The receiver type limits where each one can be called. RowScope
 * fragments belong in a Row-based content slot such as a button. LazyItemScope fragments belong
 * inside a lazy list item. Fragments without a receiver fit any composable slot. The text is
 * hardcoded French rather than read from string resources.
 */
package io.melbenex.clarity

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FastForward
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import icons.AppIcons

import unnamed.AppFont

@Composable
private fun LazyItemScope.noResultContent() {
    Box(
        modifier = Modifier.fillMaxWidth().height(400.dp),
        contentAlignment = Alignment.Center
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A null description marks the image as decorative for accessibility, so the text
            // below carries the meaning.
            Image(
                painter = painterResource(id = R.drawable.noresult),
                contentDescription = null,
                modifier = Modifier.size(300.dp)
            )
            Spacer(modifier = Modifier.height(10.dp))
            Text(
                text = "Pas de r\u00e9sultat \u02d9\u25e0\u02d9",
                color = Color.White,
                fontSize = 20.sp
            )
        }
    }
}

@Composable
private fun RowScope.laterButtonContent() {
    // Alpha 0.72 dims the white label so it reads as a lesser choice beside full-white text.
    Text(
        text = "Plus tard \ud83d\ude2d",
        color = Color.White.copy(alpha = 0.72f)
    )
}

@Composable
private fun backIconContent() {
    Icon(
        painter = painterResource(id = R.drawable.arrowsubtypeleft),
        contentDescription = "Back",
        tint = Color.White
    )
}

@Composable
private fun RowScope.openSettingsButtonContent() {
    Text(text = "Ouvrir Param\u00e8tres")
}

@Composable
private fun syncNowContent() {
    Icon(
        imageVector = AppIcons.syncIcon(),
        contentDescription = "Synchroniser maintenant",
        tint = MaterialTheme.colorScheme.primary
    )
}

@Composable
private fun RowScope.sendButtonContent() {
    Text(text = "Envoyer")
}

@Composable
private fun settingsTitleContent() {
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        // align(Center) overrides the box's TopStart for this child. The 32dp end padding is part
        // of the centered element, so the visible text sits 16dp left of the true center.
        Text(
            text = "Param\u00e8tres",
            modifier = Modifier.align(Alignment.Center).padding(end = 32.dp),
            textAlign = TextAlign.End
        )
    }
}

@Composable
private fun RowScope.closeButtonContent() {
    Text(text = "Fermer")
}

@Composable
private fun LazyItemScope.loadingItemContent() {
    // The 16dp padding is taken from the 200dp height, so the spinner is centered in a 168dp tall
    // area.
    Box(
        modifier = Modifier.fillMaxWidth().height(200.dp).padding(16.dp),
        contentAlignment = Alignment.Center
    ) {
        // A fixed color is used here, so unlike syncNowContent the spinner ignores the theme.
        CircularProgressIndicator(color = Color(0xFFFC6E5E))
    }
}

@Composable
private fun RowScope.resetButtonContent() {
    Text(
        text = "R\u00e9initialiser",
        color = Color.Gray
    )
}

@Composable
private fun RowScope.browseCatalogButtonContent() {
    Text(
        text = "Essaye le catalogue !",
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold
    )
}

@Composable
private fun RowScope.closeTextButtonContent() {
    // White 12sp text sets this apart from closeButtonContent, which inherits its color and size
    // from the caller.
    Text(
        text = "Fermer",
        color = Color.White,
        fontSize = 12.sp
    )
}

@Composable
private fun RowScope.gotItButtonContent() {
    Text(text = "Compris !")
}

@Composable
private fun privacyPolicyContent() {
    Text(
        text = "Politique de confidentialit\u00e9",
        fontSize = 18.sp,
        fontWeight = FontWeight(500),
        fontFamily = AppFont.family
    )
}

@Composable
private fun RowScope.dontShowAgainContent() {
    // This matches dontShowAgainColoredContent except for the color value.
    Text(
        text = "Ne plus afficher",
        color = Color.Gray,
        fontSize = 12.sp
    )
}

@Composable
private fun RowScope.cancelActionButtonContent() {
    Text(text = "Annuler")
}

@Composable
private fun endTimeContent() {
    Text(text = "Fin (M:SS)")
}

@Composable
private fun RowScope.addToListButtonContent() {
    Icon(
        painter = painterResource(id = R.drawable.listadd),
        contentDescription = null
    )
    // A width spacer gives an 8dp horizontal gap because the enclosing Row lays its children side
    // by side.
    Spacer(modifier = Modifier.width(8.dp))
    Text(
        text = "Ajouter \u00e0 une liste",
        style = TextStyle(
            color = Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight(500),
            fontFamily = AppFont.family
        )
    )
}

@Composable
private fun deleteAnimeConfirmContent() {
    Text(
        text = "Es tu sur de vouloir supprimer l'anime des derni\u00e9s visit\u00e9s ?",
        fontSize = 14.sp,
        fontWeight = FontWeight(400)
    )
}

@Composable
private fun RowScope.skipIntroButtonContent() {
    // The nested Row's spacedBy(8dp) puts the gap between icon and text without a Spacer, and it
    // centers them vertically whatever the caller's alignment.
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = Icons.Filled.FastForward,
            contentDescription = null,
            tint = Color.White
        )
        Text(
            text = "Passez l'introduction",
            color = Color.White,
            fontSize = 14.sp,
            fontFamily = AppFont.family
        )
    }
}

@Composable
private fun RowScope.dontShowAgainColoredContent() {
    Text(
        text = "Ne plus afficher",
        color = Color(0xFF999999),
        fontSize = 12.sp
    )
}

@Composable
private fun addToListTextContent() {
    // No color is given, so the text takes its color from the surrounding content color rather
    // than forcing white.
    Text(
        text = "Ajouter \u00e0 une liste",
        fontSize = 18.sp,
        fontWeight = FontWeight(500),
        fontFamily = AppFont.family
    )
}

@Composable
private fun RowScope.connectSimklButtonContent() {
    Text(text = "Se connecter \u00e0 SIMKL")
}
