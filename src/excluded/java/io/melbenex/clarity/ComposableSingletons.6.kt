/*
 * Nearly every function here is a composable body that takes a composer and a changed bitmask. It
 * derives shouldRecompose from bits of changed and casts the composer to a0.o_2. It then either
 * emits content or calls N() when K(skipFlag, shouldRecompose) returns false. Most bodies pass one
 * fixed French label or message to C1.b, and a few draw a drawable resource through X.l0_2.a. Four
 * bodies open a node with X(), write a layout policy, the parent context, a key and a modifier
 * through a0.b_2.p and x1.e_2.q, emit children, and close the node with p(true). The only
 * top-level state is the nullable lambda field read by lambdaHostContent.
 */
package io.melbenex.clarity

import H.j_2
import L0.h_2
import X.C1
import android.os.Build
import t0.G_2

// Composable lambda bodies for the main activity screens: text, buttons, icons and list items.

private var `lambda$1134002271`: N9.e_2? = null

/**
 * Emits four messages inside one node, separated by spacers of 12f, 8f and 12f. They are a notice
 * at k4.q_2.y(14), a weight-500 heading, a bullet list at k4.q_2.y(13) in a fixed color, and a
 * footnote at k4.q_2.y(12) with a1.o_2(1).
 */
private fun apkNoticeContent(composer: a0.l, changed: Int) {
    // shouldRecompose is false only when the two low bits of changed are exactly 2. For example,
    // changed = 2 gives false and changed = 3 gives true. Bit 0 goes to K as skipFlag, and K's
    // result chooses between emitting and N().
    val shouldRecompose = (changed and 3) != 2
    val skipFlag = changed and 1
    val composerImpl = composer as a0.o_2
    if (composerImpl.K(skipFlag, shouldRecompose)) {
        // The policy built from j_2.c and m0.c_2.n is written into the node by the first a0.b_2.p
        // call after the node is opened.
        val columnPolicy = H.u_2.a(j_2.c, m0.c_2.n, composerImpl, 0)
        // P is captured before X() opens the node, so the same value can later be compared with
        // H() and handed to x1.e_2.q.
        val groupKey = composerImpl.P
        val parentContext = composerImpl.m()
        val modifier = m0.o_2.a
        // The modifier host is computed from the plain m0.o_2.a modifier before the node opens,
        // and is applied last.
        val modifierHost: m0.r_2 = m0.a_2.c(composerImpl, modifier)
        L0.k_2.T8.javaClass
        val nodeFactory = L0.j_2.b
        // X() must come before the create-or-h0 branch, and the p(true) at the end closes what it
        // opens.
        composerImpl.X()
        // When O is set, a node is created from nodeFactory; otherwise h0() is called. In both
        // cases the a0.b_2.p writes below target the current node.
        if (composerImpl.O) {
            composerImpl.l(nodeFactory)
        } else {
            composerImpl.h0()
        }
        a0.b_2.p(L0.j_2.f, composerImpl, columnPolicy)
        a0.b_2.p(L0.j_2.e, composerImpl, parentContext)
        val sourceConfig: h_2 = L0.j_2.g
        // The key is written on creation (O set) or when H() differs from the captured groupKey.
        // Otherwise the x1.e_2.q step is skipped.
        if (composerImpl.O || composerImpl.H() != groupKey) {
            x1.e_2.q(groupKey, composerImpl, groupKey, sourceConfig)
        }
        // The modifier is written after the policy, the context and the key step, matching the
        // order used by the other three node bodies.
        a0.b_2.p(L0.j_2.d, composerImpl, modifierHost)
        val textColor = t0.p_2.f
        C1.b("L'application aura de plus en plus d'anime non disponibles via la version Play Store et sera uniquement disponible sans filtre en téléchargement APK direct.",
            null, textColor, k4.q_2.y(14), null, null, null, 0L, null, k4.q_2.y(20), 0, false, 0, 0, null, null, composerImpl,
            3462, 6, 130034)
        // The same 12f gap is reused for the spacer before the heading and the one before the
        // footnote, while the bullet list gets 8f.
        val gap = 12f
        H.c_2.c(composerImpl, androidx.compose.foundation.layout.c_2.d(modifier, gap))
        val fontWeight = a1.s_2(500)
        C1.b("Pour ne pas perdre l'accès aux anime que vous regardez :", null, textColor, k4.q_2.y(14), null, fontWeight,
            null, 0L, null, 0L, 0, false, 0, 0, null, null, composerImpl, 200070, 0, 131026)
        H.c_2.c(composerImpl, androidx.compose.foundation.layout.c_2.d(modifier, 8f))
        // The bullet text is a single string with embedded newlines, so all four bullets go to one
        // C1.b call at line height k4.q_2.y(18).
        C1.b("• Exportez vos données dès maintenant\n• Téléchargez la version APK depuis notre site\n• Désinstallez l'application actuelle\n• Réinstallez l'application en APK",
            null, G_2.d(4291611852L), k4.q_2.y(13), null, null, null, 0L, null, k4.q_2.y(18), 0, false, 0, 0,
            null, null, composerImpl, 3462, 6, 130034)
        H.c_2.c(composerImpl, androidx.compose.foundation.layout.c_2.d(modifier, gap))
        C1.b("Cette notification apparaît une fois par semaine jusqu'à ce que vous choisissiez de ne plus l'afficher.",
            null, G_2.d(4288256409L), k4.q_2.y(12), a1.o_2(1), null, null, 0L, null, 0L, 0, false, 0, 0,
            null, null, composerImpl, 3462, 0, 131042)
        // p(true) pairs with the X() call above. Skipping it would leave the node opened at X()
        // unclosed before the function returns.
        composerImpl.p(true)
    } else {
        composerImpl.N()
    }
}

/**
 * Receiver bodies on H.p0_2 test changed and 0x11 against 16 instead of the two low bits. For
 * example, changed = 16 gives shouldRecompose false, while changed = 17 or 0 gives true.
 */
private fun H.p0_2.deleteButtonContent(composer: a0.l, changed: Int) {
    val shouldRecompose = (changed and 0x11) != 16
    val skipFlag = changed and 1
    val composerImpl = composer as a0.o_2
    if (composerImpl.K(skipFlag, shouldRecompose)) {
        C1.b("Supprimer", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composerImpl, 6, 0,
            131070)
    } else {
        composerImpl.N()
    }
}

/**
 * Shows the fixed title "Permission requise" with every other C1.b argument left at the values
 * used by the plain label bodies.
 */
private fun permissionRequiredContent(composer: a0.l, changed: Int) {
    val shouldRecompose = (changed and 3) != 2
    val skipFlag = changed and 1
    val composerImpl = composer as a0.o_2
    if (composerImpl.K(skipFlag, shouldRecompose)) {
        C1.b("Permission requise", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composerImpl, 6,
            0, 131070)
    } else {
        composerImpl.N()
    }
}

/**
 * Delegates everything to unnamed.Theme.AppTheme, passing the file's lambda field and a fixed 6 as
 * the last argument.
 */
private fun lambdaHostContent(composer: a0.l, changed: Int) {
    val shouldRecompose = (changed and 3) != 2
    val skipFlag = changed and 1
    val composerImpl = composer as a0.o_2
    if (composerImpl.K(skipFlag, shouldRecompose)) {
        unnamed.Theme.AppTheme(`lambda$1134002271`, composerImpl, 6)
    } else {
        composerImpl.N()
    }
}

/**
 * Draws the arrowsubtypeleft drawable labelled "Back Arrow" in color t0.p_2.f, with null as the
 * modifier. The sized back icons further down pass a c_2.j modifier instead.
 */
private fun backArrowIconContent(composer: a0.l, changed: Int) {
    val shouldRecompose = (changed and 3) != 2
    val skipFlag = changed and 1
    val composerImpl = composer as a0.o_2
    if (composerImpl.K(skipFlag, shouldRecompose)) {
        val painter = D0.c_2.G(R.drawable.arrowsubtypeleft, composerImpl, 0)
        val dimen = t0.p_2.l
        X.l0_2.a(painter, "Back Arrow", null, t0.p_2.f, composerImpl, 3120, 4)
    } else {
        composerImpl.N()
    }
}

/**
 * Shows "Retour" at k4.q_2.y(16) with weight a1.s_2.g in color t0.p_2.f.
 */
private fun H.p0_2.retourButtonContent(composer: a0.l, changed: Int) {
    val shouldRecompose = (changed and 0x11) != 16
    val skipFlag = changed and 1
    val composerImpl = composer as a0.o_2
    if (composerImpl.K(skipFlag, shouldRecompose)) {
        val textSize = k4.q_2.y(16)
        val fontWeight = a1.s_2.g
        C1.b("Retour", null, t0.p_2.f, textSize, null, fontWeight, null, 0L, null, 0L, 0, false, 0, 0, null, null, composerImpl,
            200070, 0, 131026)
    } else {
        composerImpl.N()
    }
}

/**
 * Builds a box-like node whose modifier chain is c_2.c(1.0f), then c_2.d(400f), then a_2.a with a
 * fixed color and G_2.a. Inside it, X.Y0_2.a is drawn once.
 */
private fun loadingIndicatorContent(composer: a0.l, changed: Int) {
    val shouldRecompose = (changed and 3) != 2
    val skipFlag = changed and 1
    val composerImpl = composer as a0.o_2
    if (composerImpl.K(skipFlag, shouldRecompose)) {
        val modifier = m0.o_2.a
        val modifierChain = androidx.compose.foundation.a_2.a(androidx.compose.foundation.layout.c_2.d(androidx.compose.foundation.layout.c_2.c(modifier,
            1.0f), 400f), G_2.d(4280953386L), G_2.a)
        // Uses m0.c_2.f with false as the policy. emptyItemContent uses the same pair.
        val layoutPolicy = H.q_2.d(m0.c_2.f, false)
        val groupKey = composerImpl.P
        val parentContext = composerImpl.m()
        val modifierHost: m0.r_2 = m0.a_2.c(composerImpl, modifierChain)
        L0.k_2.T8.javaClass
        val nodeFactory = L0.j_2.b
        composerImpl.X()
        if (composerImpl.O) {
            composerImpl.l(nodeFactory)
        } else {
            composerImpl.h0()
        }
        a0.b_2.p(L0.j_2.f, composerImpl, layoutPolicy)
        a0.b_2.p(L0.j_2.e, composerImpl, parentContext)
        val sourceConfig: h_2 = L0.j_2.g
        if (composerImpl.O || composerImpl.H() != groupKey) {
            x1.e_2.q(groupKey, composerImpl, groupKey, sourceConfig)
        }
        a0.b_2.p(L0.j_2.d, composerImpl, modifierHost)
        // Passes a 40f modifier and 2f, whereas emptyItemContent calls X.Y0_2.a with null and
        // default-valued arguments.
        X.Y0_2.a(androidx.compose.foundation.layout.c_2.j(modifier, 40f), 0L, 2f, 0L, 0, composerImpl, 390, 26)
        composerImpl.p(true)
    } else {
        composerImpl.N()
    }
}

/**
 * Shows "Supprimer Liste" at k4.q_2.y(18) with weight 500 and the theme's appFontFamily. It is the
 * only label here that sets a font family.
 */
private fun deleteListContent(composer: a0.l, changed: Int) {
    val shouldRecompose = (changed and 3) != 2
    val skipFlag = changed and 1
    val composerImpl = composer as a0.o_2
    if (composerImpl.K(skipFlag, shouldRecompose)) {
        val textSize = k4.q_2.y(18)
        val fontFamily: a1.l = unnamed.Theme.appFontFamily
        C1.b("Supprimer Liste", null, 0L, textSize, null, a1.s_2(500), fontFamily, 0L, null, 0L, 0, false, 0, 0, null, null,
            composerImpl, 199686, 0, 130966)
    } else {
        composerImpl.N()
    }
}

/**
 * Wraps a single label in a full-width node aligned by m0.c_2.b. The label is then placed with its
 * own alignment m0.c_2.f and offsets of 40f and 72f.
 */
private fun settingsItemContent(composer: a0.l, changed: Int) {
    val shouldRecompose = (changed and 3) != 2
    val skipFlag = changed and 1
    val composerImpl = composer as a0.o_2
    if (composerImpl.K(skipFlag, shouldRecompose)) {
        val modifier = m0.o_2.a
        val modifierHost0 = androidx.compose.foundation.layout.c_2.c(modifier, 1.0f)
        val layoutPolicy = H.q_2.d(m0.c_2.b, false)
        val groupKey = composerImpl.P
        val parentContext = composerImpl.m()
        val modifierHost: m0.r_2 = m0.a_2.c(composerImpl, modifierHost0)
        L0.k_2.T8.javaClass
        val nodeFactory = L0.j_2.b
        composerImpl.X()
        if (composerImpl.O) {
            composerImpl.l(nodeFactory)
        } else {
            composerImpl.h0()
        }
        a0.b_2.p(L0.j_2.f, composerImpl, layoutPolicy)
        a0.b_2.p(L0.j_2.e, composerImpl, parentContext)
        val sourceConfig: h_2 = L0.j_2.g
        if (composerImpl.O || composerImpl.H() != groupKey) {
            x1.e_2.q(groupKey, composerImpl, groupKey, sourceConfig)
        }
        a0.b_2.p(L0.j_2.d, composerImpl, modifierHost)
        val fontWeight = a1.s_2(500)
        val alignment = m0.c_2.f
        // The label's modifier applies alignment first and then a_2.m with 40f and 72f, and text
        // alignment h1.k_2(3) is passed in the ninth slot.
        C1.b("Paramètres du thème",
            androidx.compose.foundation.layout.a_2.m(androidx.compose.foundation.layout.b_2.a.a(modifier, alignment), 40f,
                0.0f, 72f, 0.0f, 10), 0L, 0L, null, fontWeight, null, 0L, h1.k_2(3), 0L, 0, false, 0, 0, null, null, composerImpl,
            196614, 0, 130524)
        composerImpl.p(true)
    } else {
        composerImpl.N()
    }
}

/**
 * Same output as deleteButtonContent: a "Supprimer" label with the same argument values, kept as a
 * separate body.
 */
private fun H.p0_2.deleteConfirmContent(composer: a0.l, changed: Int) {
    val shouldRecompose = (changed and 0x11) != 16
    val skipFlag = changed and 1
    val composerImpl = composer as a0.o_2
    if (composerImpl.K(skipFlag, shouldRecompose)) {
        C1.b("Supprimer", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composerImpl, 6, 0,
            131070)
    } else {
        composerImpl.N()
    }
}

/**
 * Draws the arrowsubtypeleft drawable labelled "Back" at size 30f. backButtonIconLabelSmall is
 * identical apart from its 24f size.
 */
private fun backButtonIconLabel(composer: a0.l, changed: Int) {
    val shouldRecompose = (changed and 3) != 2
    val skipFlag = changed and 1
    val composerImpl = composer as a0.o_2
    if (composerImpl.K(skipFlag, shouldRecompose)) {
        val painter = D0.c_2.G(R.drawable.arrowsubtypeleft, composerImpl, 0)
        val textColor = t0.p_2.f
        X.l0_2.a(painter, "Back", androidx.compose.foundation.layout.c_2.j(m0.o_2.a, 30f), textColor, composerImpl, 3504, 0)
    } else {
        composerImpl.N()
    }
}

/**
 * Emits nothing. Its only effect is calling N() when K returns false, so a caller gets an empty
 * slot.
 */
private fun emptyContent(composer: a0.l, changed: Int) {
    val shouldRecompose = (changed and 3) != 2
    val skipFlag = changed and 1
    val composerImpl = composer as a0.o_2
    if (!composerImpl.K(skipFlag, shouldRecompose)) {
        composerImpl.N()
    }
}

/**
 * Shows the sync label in color t0.p_2.f, with size and weight left at the plain label values.
 */
private fun syncSimklContent(composer: a0.l, changed: Int) {
    val shouldRecompose = (changed and 3) != 2
    val skipFlag = changed and 1
    val composerImpl = composer as a0.o_2
    if (composerImpl.K(skipFlag, shouldRecompose)) {
        C1.b("Synchroniser avec SIMKL", null, t0.p_2.f, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
            null, composerImpl, 390, 0, 131066)
    } else {
        composerImpl.N()
    }
}

/**
 * Same as backButtonIconLabel but sized 24f instead of 30f.
 */
private fun backButtonIconLabelSmall(composer: a0.l, changed: Int) {
    val shouldRecompose = (changed and 3) != 2
    val skipFlag = changed and 1
    val composerImpl = composer as a0.o_2
    if (composerImpl.K(skipFlag, shouldRecompose)) {
        val painter = D0.c_2.G(R.drawable.arrowsubtypeleft, composerImpl, 0)
        val textColor = t0.p_2.f
        X.l0_2.a(painter, "Back", androidx.compose.foundation.layout.c_2.j(m0.o_2.a, 24f), textColor, composerImpl, 3504, 0)
    } else {
        composerImpl.N()
    }
}

/**
 * Shows the "Importer" button label with the plain label argument set.
 */
private fun H.p0_2.importButtonContent(composer: a0.l, changed: Int) {
    val shouldRecompose = (changed and 0x11) != 16
    val skipFlag = changed and 1
    val composerImpl = composer as a0.o_2
    if (composerImpl.K(skipFlag, shouldRecompose)) {
        C1.b("Importer", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composerImpl, 6, 0, 131070)
    } else {
        composerImpl.N()
    }
}

/**
 * Shows "Annuler". annulerDialogButtonContent emits the same label.
 */
private fun H.p0_2.annulerButtonContent(composer: a0.l, changed: Int) {
    val shouldRecompose = (changed and 0x11) != 16
    val skipFlag = changed and 1
    val composerImpl = composer as a0.o_2
    if (composerImpl.K(skipFlag, shouldRecompose)) {
        C1.b("Annuler", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composerImpl, 6, 0, 131070)
    } else {
        composerImpl.N()
    }
}

/**
 * Ignores scope, entry and the last int. It always calls CustomListsScreenWrapper with 0 as the
 * changed value.
 */
private fun customListsRouteContent(scope: z.f_2, entry: F3.l, composer: a0.l, _unused: Int) {
    CustomListsScreenWrapper(composer, 0)
}

private fun notificationPermissionContent(composer: a0.l, changed: Int) {
    val shouldRecompose = (changed and 3) != 2
    val skipFlag = changed and 1
    val composerImpl = composer as a0.o_2
    if (composerImpl.K(skipFlag, shouldRecompose)) {
        // The message depends on SDK_INT. Level 33 or higher shows the notification-permission
        // text, and lower levels show the storage text, so SDK_INT 32 shows storage.
        C1.b(if (Build.VERSION.SDK_INT >= 33)
            "L'application a besoin de la permission de notification pour vous informer du téléchargement de l'épisode. Veuillez l'activer dans les paramètres de l'application."
        else
            "L'application a besoin de la permission de stockage pour télécharger l'épisode.",
            null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composerImpl, 0, 0, 131070)
    } else {
        composerImpl.N()
    }
}

/**
 * Shows "Exporter data" at k4.q_2.y(12). This is the only plain button label here with an explicit
 * size.
 */
private fun H.p0_2.exportDataButtonContent(composer: a0.l, changed: Int) {
    val shouldRecompose = (changed and 0x11) != 16
    val skipFlag = changed and 1
    val composerImpl = composer as a0.o_2
    if (composerImpl.K(skipFlag, shouldRecompose)) {
        C1.b("Exporter data", null, 0L, k4.q_2.y(12), null, null, null, 0L, null, 0L, 0, false, 0, 0, null, null,
            composerImpl, 3078, 0, 131062)
    } else {
        composerImpl.N()
    }
}

/**
 * Shows the example input hint, which lists both "1.30" and "1:30" as accepted forms.
 */
private fun exampleTimeHintContent(composer: a0.l, changed: Int) {
    val shouldRecompose = (changed and 3) != 2
    val skipFlag = changed and 1
    val composerImpl = composer as a0.o_2
    if (composerImpl.K(skipFlag, shouldRecompose)) {
        C1.b("Ex: 1.30 ou 1:30", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composerImpl, 6, 0,
            131070)
    } else {
        composerImpl.N()
    }
}

/**
 * Receiver body on J.c_2 using the 0x11 mask. It opens a full-width node padded 32f through a_2.l
 * and draws a default X.Y0_2.a inside it.
 */
private fun J.c_2.emptyItemContent(composer: a0.l, changed: Int) {
    val shouldRecompose = (changed and 0x11) != 16
    val skipFlag = changed and 1
    val composerImpl = composer as a0.o_2
    if (composerImpl.K(skipFlag, shouldRecompose)) {
        val modifierHost0 = androidx.compose.foundation.layout.a_2.l(androidx.compose.foundation.layout.c_2.c(m0.o_2.a,
            1.0f), 0.0f, 32f, 1)
        val layoutPolicy = H.q_2.d(m0.c_2.f, false)
        val groupKey = composerImpl.P
        val parentContext = composerImpl.m()
        val modifierHost: m0.r_2 = m0.a_2.c(composerImpl, modifierHost0)
        L0.k_2.T8.javaClass
        val nodeFactory = L0.j_2.b
        composerImpl.X()
        if (composerImpl.O) {
            composerImpl.l(nodeFactory)
        } else {
            composerImpl.h0()
        }
        a0.b_2.p(L0.j_2.f, composerImpl, layoutPolicy)
        a0.b_2.p(L0.j_2.e, composerImpl, parentContext)
        val sourceConfig: h_2 = L0.j_2.g
        if (composerImpl.O || composerImpl.H() != groupKey) {
            x1.e_2.q(groupKey, composerImpl, groupKey, sourceConfig)
        }
        a0.b_2.p(L0.j_2.d, composerImpl, modifierHost)
        X.Y0_2.a(null, 0L, 0.0f, 0L, 0, composerImpl, 0, 31)
        composerImpl.p(true)
    } else {
        composerImpl.N()
    }
}

/**
 * Draws NoScanChaptersKotatsuPanel with a full-width modifier padded 32f through a_2.j.
 */
private fun J.c_2.noScanChaptersItemContent(composer: a0.l, changed: Int) {
    val shouldRecompose = (changed and 0x11) != 16
    val skipFlag = changed and 1
    val composerImpl = composer as a0.o_2
    if (composerImpl.K(skipFlag, shouldRecompose)) {
        NoScanChaptersKotatsuPanel(androidx.compose.foundation.layout.a_2.j(androidx.compose.foundation.layout.c_2.c(m0.o_2.a,
            1.0f), 32f), composerImpl, 6, 0)
    } else {
        composerImpl.N()
    }
}

/**
 * Same output as annulerButtonContent.
 */
private fun H.p0_2.annulerDialogButtonContent(composer: a0.l, changed: Int) {
    val shouldRecompose = (changed and 0x11) != 16
    val skipFlag = changed and 1
    val composerImpl = composer as a0.o_2
    if (composerImpl.K(skipFlag, shouldRecompose)) {
        C1.b("Annuler", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composerImpl, 6, 0, 131070)
    } else {
        composerImpl.N()
    }
}

/**
 * Shows "Exporter". This differs from exportDataButtonContent, which uses different text and a
 * size of 12.
 */
private fun H.p0_2.exporterButtonContent(composer: a0.l, changed: Int) {
    val shouldRecompose = (changed and 0x11) != 16
    val skipFlag = changed and 1
    val composerImpl = composer as a0.o_2
    if (composerImpl.K(skipFlag, shouldRecompose)) {
        C1.b("Exporter", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composerImpl, 6, 0, 131070)
    } else {
        composerImpl.N()
    }
}

/**
 * Shows the announcement label for custom opening timing with the plain label arguments.
 */
private fun newOpeningTimingHintContent(composer: a0.l, changed: Int) {
    val shouldRecompose = (changed and 3) != 2
    val skipFlag = changed and 1
    val composerImpl = composer as a0.o_2
    if (composerImpl.K(skipFlag, shouldRecompose)) {
        C1.b("Nouveau : Timing d'opening personnalisé", null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false,
            0, 0, null, null, composerImpl, 6, 0, 131070)
    } else {
        composerImpl.N()
    }
}

/**
 * Draws the shopping_cart drawable labelled "Shop" in t0.p_2.f with a null modifier, in the same
 * call shape as backArrowIconContent.
 */
private fun shopIconContent(composer: a0.l, changed: Int) {
    val shouldRecompose = (changed and 3) != 2
    val skipFlag = changed and 1
    val composerImpl = composer as a0.o_2
    if (composerImpl.K(skipFlag, shouldRecompose)) {
        val painter = D0.c_2.G(R.drawable.shopping_cart, composerImpl, 0)
        val dimen = t0.p_2.l
        X.l0_2.a(painter, "Shop", null, t0.p_2.f, composerImpl, 3120, 4)
    } else {
        composerImpl.N()
    }
}
