/*
 * Holds fixed pieces of Compose UI: button labels, dialog titles and bodies, icons and list
 * spacers. Each piece is stored once as a lambda value in a singleton object, so every caller
 * reuses the same instance. No lambda reads state or takes arguments, so each one always draws the
 * same content. Lambdas with a RowScope receiver fit Row-scoped slots such as Material3 button
 * content. Those with LazyItemScope fit lazy-list items, and plain ones fit untyped slots such as
 * titles, body text or icons.
 */
package io.melbenex.clarity

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import unnamed.FontFamilies

/**
 * The object has no mutable state; each val is built on the object's first access and then shared.
 */
internal object `ComposableSingletons$MainActivityKt` {
  /**
   * The RowScope receiver only lets the label be passed to Row-scoped slots; the Text itself
   * ignores the scope.
   */
  val lambda__1928026942: @Composable RowScope.() -> Unit = {
    Text("Se déconnecter")
  }

  /**
   * Size is fixed at 24dp and the tint at white, so this icon does not follow the surrounding
   * content color.
   */
  val lambda__194224621: @Composable () -> Unit = {
    Icon(painterResource(R.drawable.download), "Download", Modifier.size(24.dp), Color.White)
  }

  val lambda__1965288073: @Composable () -> Unit = {
    Text("Filtrer par catégories", color = Color.White)
  }

  val lambda__2030031619: @Composable () -> Unit = {
    Text("Vous pouvez maintenant ajouter vos propres timings d'opening ! Utilisez le bouton en haut à droite qui ressemble a une horloge pour soumettre le début et la fin de l'opening.")
  }

  /**
   * The next lambda draws the same 48dp spacer, but it is a separate instance, so editing one
   * leaves the places that use the other unchanged.
   */
  val lambda__2088139137: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(48.dp))
  }

  val lambda__2094198523: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(48.dp))
  }

  val lambda__225384291: @Composable () -> Unit = {
    Icon(painterResource(R.drawable.share), "Partager", tint = Color.White)
  }

  /**
   * No tint is given, so Icon falls back to its default tint from LocalContentColor, unlike the
   * white share icons.
   */
  val lambda__279761649: @Composable () -> Unit = {
    Icon(painterResource(R.drawable.arrowsubtypeleft), "Back")
  }

  val lambda__359643205: @Composable RowScope.() -> Unit = {
    Text("Accorder la permission")
  }

  val lambda__362102993: @Composable () -> Unit = {
    Text("Changer la liste de synchronisation peut effacer les données synchronisées existantes sur SIMKL. Cette action est irréversible.\n\nVoulez-vous continuer ?", color = Color.Gray)
  }

  val lambda__446185045: @Composable () -> Unit = {
    Icon(painterResource(R.drawable.arrowsubtypeleft), "Back")
  }

  val lambda__458150859: @Composable RowScope.() -> Unit = {
    Text("Annuler")
  }

  val lambda__468490426: @Composable () -> Unit = {
    Icon(painterResource(R.drawable.share), "Partager", tint = Color.White)
  }

  // Placeholder content that draws nothing.
  val lambda__48201510: @Composable () -> Unit = {}

  val lambda__494325313: @Composable RowScope.() -> Unit = {
    Text("Passer cette étape")
  }

  /**
   * Size, weight and font family are set inline, so this title ignores the theme's typography.
   */
  val lambda__529077970: @Composable () -> Unit = {
    Text(
      "\u26a0\ufe0f Information importante",
      color = Color.White,
      fontSize = 18.sp,
      fontWeight = FontWeight(600),
      fontFamily = FontFamilies.primary
    )
  }

  /**
   * The Text is centred in a full-width Box with 32dp end padding, so its centre sits 16dp left of
   * the Box's centre. TextAlign.End only aligns lines within the Text's own width.
   */
  val lambda__613063026: @Composable () -> Unit = {
    Box(Modifier.fillMaxWidth()) {
      Text(
        "SIMKL Synchronisation",
        Modifier.align(Alignment.Center).padding(end = 32.dp),
        textAlign = TextAlign.End
      )
    }
  }

  val lambda__678606359: @Composable () -> Unit = {
    Text("Voulez-vous synchroniser votre historique de visionnage avec SIMKL maintenant ?", color = Color.Gray)
  }

  /**
   * The explicit red overrides the color the enclosing button would supply.
   */
  val lambda__694974809: @Composable RowScope.() -> Unit = {
    Text("Continuer", color = Color.Red)
  }

  val lambda__711377881: @Composable () -> Unit = {
    Text("Permission requise")
  }

  val lambda__75362903: @Composable () -> Unit = {
    Text(
      "Sélectionner les catégories",
      fontSize = 18.sp,
      fontWeight = FontWeight(500),
      fontFamily = FontFamilies.primary
    )
  }

  /**
   * The fixed ARGB value has alpha FF, so the label is fully opaque and not themed.
   */
  val lambda__791962978: @Composable RowScope.() -> Unit = {
    Text("Appliquer", color = Color(0xFFFC6E5E))
  }

  val lambda__79317187: @Composable RowScope.() -> Unit = {
    Text("Annuler")
  }

  /**
   * Display-only hint listing two input formats; no parsing happens here.
   */
  val lambda__830255115: @Composable () -> Unit = {
    Text("Ex: 3.00 ou 3:00")
  }

  /**
   * fillMaxWidth gives the Text the whole slot width, which TextAlign.Center needs to centre the
   * line visibly.
   */
  val lambda__94618496: @Composable () -> Unit = {
    Text(
      "Rejoignez notre communauté",
      Modifier.fillMaxWidth(),
      fontSize = 18.sp,
      fontWeight = FontWeight(500),
      textAlign = TextAlign.Center
    )
  }

  val lambda__957021819: @Composable RowScope.() -> Unit = {
    Text("S'abonner")
  }

  /**
   * The style comes from MaterialTheme.typography.titleMedium, so this label changes with the
   * theme.
   */
  val lambda__984316386: @Composable RowScope.() -> Unit = {
    Text("Vérifier le code", style = MaterialTheme.typography.titleMedium)
  }

  val lambda__999966550: @Composable RowScope.() -> Unit = {
    Text("Déconnecter", color = Color.White)
  }
}
