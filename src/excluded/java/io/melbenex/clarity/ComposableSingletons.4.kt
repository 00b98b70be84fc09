/*
 * Holds the fixed composable bodies that the app's screens plug in: dialog titles, button labels,
 * field labels, icons, a loading list item and a spacer item. Each function reads the changed
 * bitmask and asks the composer, through shouldSkip, whether its body should run. It then either
 * emits its Text, Icon or layout node, or calls skipCurrentGroup. Functions that take a
 * ScopeHandle or ContentScope test changed with mask 0x11; the rest test it with mask 3. Two
 * functions build vector icons on first use and keep them in static fields, which later calls read
 * back instead of rebuilding.
 */
package io.melbenex.clarity

import layout.ScopeHandle
import layout.SignalListener
import layout.BoxHelper
import layout.BoxMeasurePolicy
import layout.SpacerComposables

import lazylist.ContentScope

import node.LayoutNodeSetters

import material.TextComposable
import material.IconComposable
import material.ProgressIndicators
import material.ThemeColors
import material.LocalThemeColors

import android.os.Build

import androidx.compose.foundation.layout.c_2

import core.ComposableResult

import font.ShapeProperties

import icons.IconCache

import java.util.ArrayList

import modifier.Alignments
import modifier.ModifierUtils
import modifier.ModifierHost

import paths.PathBuilder

import resources.DrawableComposables

import runtime.ComposerHandle
import runtime.ComposerImpl
import runtime.Updater

import text.ContentPadding

import graphics.ColorUtils
import graphics.Palette
import graphics.SolidBrush

import units.StringResources

import unnamed.AppFonts

import updates.NodeUpdates

import vector.PathCurveTo
import vector.PathLineTo
import vector.VectorBuilder
import vector.VectorClose
import vector.VectorLineTo
import vector.VectorMoveTo
import vector.VectorVerticalTo

/**
 * Emits the delete-anime dialog title at 18 sp, with ShapeProperties(500) and AppFonts.family. It
 * has no scope parameter, so it uses mask 3.
 */
private fun deleteAnimeDialogContent(composer: ComposerHandle, changed: Int): ComposableResult {
    // Bits 0 and 1 of changed decide this. For example, changed = 2 gives 2 and 3 = 2, so
    // needsCompose is false. Values of 0, 1 or 3 in those bits make it true.
    val needsCompose = (changed and 3) != 2
    // forceBit is just the low bit, so changed = 3 gives forceBit 1 and changed = 2 gives 0. It is
    // passed with needsCompose and not used anywhere else.
    val forceBit = changed and 1
    // The cast requires the handle to be a ComposerImpl at runtime; any other implementation
    // throws ClassCastException before anything is emitted.
    val composerImpl = composer as ComposerImpl
    // The text is emitted only when shouldSkip returns true. A false result takes the else branch
    // instead.
    if (composerImpl.shouldSkip(forceBit, needsCompose)) {
        TextComposable.Text(
            "Supprimer L'anime ?",
            null,
            0L,
            StringResources.sp(18),
            null,
            ShapeProperties(500),
            AppFonts.family,
            0L,
            null,
            0L,
            0,
            false,
            0,
            0,
            null,
            null,
            composerImpl,
            199686, 0,
            130966
        )
    } else {
        // Skips the group rather than emitting nothing, so what the previous pass produced for
        // this group is left as it was.
        composerImpl.skipCurrentGroup()
    }
    // Every branch returns the same ComposableResult object, so callers learn nothing from the
    // return value.
    return ComposableResult
}

/**
 * Button label lambda. It receives a scope that its body never reads, and tests changed with mask
 * 0x11, so bit 4 plays the role that bit 1 plays in the unscoped functions.
 */
private fun cancelButtonContent(scope: ScopeHandle, composer: ComposerHandle, changed: Int): ComposableResult {
    // Worked values: changed = 16 gives 16 and 17 = 16, so needsCompose is false. changed = 17
    // gives 17, so it is true with forceBit 1. changed = 0 gives 0, which is also true.
    val needsCompose = (changed and 0x11) != 16
    val forceBit = changed and 1
    val composerImpl = composer as ComposerImpl
    if (composerImpl.shouldSkip(forceBit, needsCompose)) {
        // The values 6, 0, 131070 after composerImpl are forwarded to Text unchanged. Most label
        // calls in this file pass the same three values; the styled ones pass different ones.
        TextComposable.Text(
            "Cancel",
            null,
            0L,
            0L,
            null,
            null,
            null,
            0L,
            null,
            0L,
            0,
            false,
            0,
            0,
            null,
            null,
            composerImpl,
            6, 0,
            131070
        )
    } else {
        composerImpl.skipCurrentGroup()
    }
    return ComposableResult
}

/**
 * Emits the accept label, using the same mask and skip rule as cancelButtonContent.
 */
private fun confirmButtonContent(scope: ScopeHandle, composer: ComposerHandle, changed: Int): ComposableResult {
    val needsCompose = (changed and 0x11) != 16
    val forceBit = changed and 1
    val composerImpl = composer as ComposerImpl
    if (composerImpl.shouldSkip(forceBit, needsCompose)) {
        TextComposable.Text(
            "Accepter",
            null,
            0L,
            0L,
            null,
            null,
            null,
            0L,
            null,
            0L,
            0,
            false,
            0,
            0,
            null,
            null,
            composerImpl,
            6, 0,
            131070
        )
    } else {
        composerImpl.skipCurrentGroup()
    }
    return ComposableResult
}

/**
 * Has the same text and arguments as dismissNoButtonContent and dismissTextButtonContent. Changing
 * the wording in one of them leaves the other two as they are.
 */
private fun annulerButtonContent(scope: ScopeHandle, composer: ComposerHandle, changed: Int): ComposableResult {
    val needsCompose = (changed and 0x11) != 16
    val forceBit = changed and 1
    val composerImpl = composer as ComposerImpl
    if (composerImpl.shouldSkip(forceBit, needsCompose)) {
        TextComposable.Text(
            "Annuler",
            null,
            0L,
            0L,
            null,
            null,
            null,
            0L,
            null,
            0L,
            0,
            false,
            0,
            0,
            null,
            null,
            composerImpl,
            6, 0,
            131070
        )
    } else {
        composerImpl.skipCurrentGroup()
    }
    return ComposableResult
}

/**
 * Emits the update label with default styling: every style argument is null or 0L.
 */
private fun updateButtonContent(scope: ScopeHandle, composer: ComposerHandle, changed: Int): ComposableResult {
    val needsCompose = (changed and 0x11) != 16
    val forceBit = changed and 1
    val composerImpl = composer as ComposerImpl
    if (composerImpl.shouldSkip(forceBit, needsCompose)) {
        TextComposable.Text(
            "Mettre à jour",
            null,
            0L,
            0L,
            null,
            null,
            null,
            0L,
            null,
            0L,
            0,
            false,
            0,
            0,
            null,
            null,
            composerImpl,
            6, 0,
            131070
        )
    } else {
        composerImpl.skipCurrentGroup()
    }
    return ComposableResult
}

/**
 * Lazy-list item that shows a centered progress indicator. It builds a box node by hand in a fixed
 * order: open the node, set the measure policy, local map, key hash and modifier, compose the
 * indicator as the node's only child, then close the node.
 */
private fun loadingItemContent(scope: ContentScope, composer: ComposerHandle, changed: Int): ComposableResult {
    val needsCompose = (changed and 0x11) != 16
    val forceBit = changed and 1
    val composerImpl = composer as ComposerImpl
    if (composerImpl.shouldSkip(forceBit, needsCompose)) {
        // The modifier chain starts from ModifierHost and is wrapped by two c_2 calls that take
        // 1.0f and 400. It is then materialized below against this composer.
        val boxModifier = c_2.d(
            c_2.c(
                ModifierHost,
                1.0f
            ), 400
        )
        // Alignments.center with the flag false; setMeasurePolicy installs the resulting policy
        // object on the node.
        val measurePolicy = BoxMeasurePolicy.policyFor(Alignments.center, false)
        // Both the key hash and the local map are read before startReusableNode. The setters below
        // write them into the node that is created or reused.
        val keyHash = composerImpl.compoundKeyHash
        val localMap = composerImpl.currentLocalMap()
        // The node receives this materialized result through setModifier, not boxModifier itself.
        val materialized = ModifierUtils.materialize(composerImpl, boxModifier)
        val factory = LayoutNodeSetters.factory
        // Emits the box layout node and applies its policy, locals, key hash and modifier
        composerImpl.startReusableNode()
        // When inserting, a fresh node is made from factory. On a later pass the existing node is
        // reused, and the Updater.set calls that follow apply to it.
        if (composerImpl.inserting) {
            composerImpl.createNode(factory)
        } else {
            composerImpl.useNode()
        }
        // These setters run after the node is started and before end, which is the window in which
        // they target this node.
        Updater.set(LayoutNodeSetters.setMeasurePolicy, composerImpl, measurePolicy)
        Updater.set(LayoutNodeSetters.setLocalMap, composerImpl, localMap)
        val setKeyHash = LayoutNodeSetters.setCompositeKeyHash
        // The key hash is written only when inserting or when the remembered value differs. For
        // example, a reused node whose remembered value already equals keyHash skips the write.
        if (composerImpl.inserting || composerImpl.rememberedValue() != keyHash) {
            NodeUpdates.applyCompositeKeyHash(keyHash, composerImpl, keyHash, setKeyHash)
        }
        Updater.set(LayoutNodeSetters.setModifier, composerImpl, materialized)
        // Composed between the node start and end(true), so it becomes the box's child. Its color
        // comes from a fixed long literal passed through ColorUtils.color.
        ProgressIndicators.indicator(null, ColorUtils.color(4294733406L), 0.0f, 0L, 0, composerImpl, 48, 29)
        // Closes the node opened by startReusableNode. Each start here is matched by exactly one
        // end, and removing either would unbalance the group structure.
        composerImpl.end(true)
    } else {
        composerImpl.skipCurrentGroup()
    }
    return ComposableResult
}

/**
 * Emits the close label; like the other scoped labels, its scope is unused.
 */
private fun dismissButtonContent(scope: ScopeHandle, composer: ComposerHandle, changed: Int): ComposableResult {
    val needsCompose = (changed and 0x11) != 16
    val forceBit = changed and 1
    val composerImpl = composer as ComposerImpl
    if (composerImpl.shouldSkip(forceBit, needsCompose)) {
        TextComposable.Text(
            "Fermer",
            null,
            0L,
            0L,
            null,
            null,
            null,
            0L,
            null,
            0L,
            0,
            false,
            0,
            0,
            null,
            null,
            composerImpl,
            6, 0,
            131070
        )
    } else {
        composerImpl.skipCurrentGroup()
    }
    return ComposableResult
}

/**
 * Logout content: a vector icon built in code and tinted with the theme's icon color. It has no
 * scope parameter, so it uses mask 3.
 */
private fun logoutItemContent(composer: ComposerHandle, changed: Int): ComposableResult {
    val needsCompose = (changed and 3) != 2
    val forceBit = changed and 1
    val composerImpl = composer as ComposerImpl
    if (composerImpl.shouldSkip(forceBit, needsCompose)) {
        // If this field already holds a value, the path building below is skipped. On the first
        // call it is null, so the icon is built and written back to the same field at the end.
        var cachedIcon = com.bumptech.glide.e_2.a_5
        if (cachedIcon == null) {
            // Uses a 24 by 24 size and viewport and the name Filled.Logout; the remaining
            // arguments are passed as written.
            val builder = VectorBuilder("Filled.Logout", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
            val solid = SolidBrush(Palette.black)
            // The path commands and the direct nodes.add calls append to the same list, because
            // nodes is path.nodes. Source order is therefore drawing order: for example, the
            // PathLineTo(8.0f) lands right after lineTo(18.17, 11).
            val path = PathBuilder(10)
            val nodes = path.nodes
            // Two subpaths, each opened by moveTo and ended by close, go into a single addPath
            // call with one black brush.
            path.moveTo(17.0f, 7.0f)
            path.lineToRelative(-1.41f, 1.41f)
            path.lineTo(18.17f, 11.0f)
            nodes.add(PathLineTo(8.0f))
            path.verticalLineToRelative(2.0f)
            path.horizontalLineToRelative(10.17f)
            path.lineToRelative(-2.58f, 2.58f)
            path.lineTo(17.0f, 17.0f)
            path.lineToRelative(5.0f, -5.0f)
            path.close()
            path.moveTo(4.0f, 5.0f)
            path.horizontalLineToRelative(8.0f)
            path.verticalLineTo(3.0f)
            nodes.add(PathLineTo(4.0f))
            path.curveToRelative(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
            path.verticalLineToRelative(14.0f)
            path.curveToRelative(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
            path.horizontalLineToRelative(8.0f)
            path.verticalLineToRelative(-2.0f)
            nodes.add(PathLineTo(4.0f))
            path.verticalLineTo(5.0f)
            path.close()
            // Both subpaths share the brush solid and are added as one path.
            VectorBuilder.addPath(builder, nodes, solid)
            cachedIcon = builder.build()
            com.bumptech.glide.e_2.a_5 = cachedIcon
        }
        // LocalThemeColors is read on every composition, so a theme change alters the tint while
        // the cached vector stays untouched. The cast throws if the local holds something other
        // than ThemeColors.
        IconComposable.VectorIcon(cachedIcon, "Se déconnecter", null, (composerImpl.consume(LocalThemeColors.local) as ThemeColors).iconColor, composerImpl, 48, 4)
    } else {
        composerImpl.skipCurrentGroup()
    }
    return ComposableResult
}

/**
 * Draws the close drawable with Palette.contentColor. The painter is resolved through
 * painterResource with this composer each time the body runs.
 */
private fun closeIconContent(composer: ComposerHandle, changed: Int): ComposableResult {
    val needsCompose = (changed and 3) != 2
    val forceBit = changed and 1
    val composerImpl = composer as ComposerImpl
    if (composerImpl.shouldSkip(forceBit, needsCompose)) {
        IconComposable.Icon(DrawableComposables.painterResource(R.drawable.close, composerImpl, 0), "Close", null, Palette.contentColor, composerImpl, 3120, 4)
    } else {
        composerImpl.skipCurrentGroup()
    }
    return ComposableResult
}

/**
 * Label text for the backup file name; it has default styling and uses mask 3.
 */
private fun filenameLabelContent(composer: ComposerHandle, changed: Int): ComposableResult {
    val needsCompose = (changed and 3) != 2
    val forceBit = changed and 1
    val composerImpl = composer as ComposerImpl
    if (composerImpl.shouldSkip(forceBit, needsCompose)) {
        TextComposable.Text(
            "Nom du fichier de sauvegarde",
            null,
            0L,
            0L,
            null,
            null,
            null,
            0L,
            null,
            0L,
            0,
            false,
            0,
            0,
            null,
            null,
            composerImpl,
            6, 0,
            131070
        )
    } else {
        composerImpl.skipCurrentGroup()
    }
    return ComposableResult
}

/**
 * The label states an M:SS format, but nothing in this function checks input against it.
 */
private fun startTimeLabelContent(composer: ComposerHandle, changed: Int): ComposableResult {
    val needsCompose = (changed and 3) != 2
    val forceBit = changed and 1
    val composerImpl = composer as ComposerImpl
    if (composerImpl.shouldSkip(forceBit, needsCompose)) {
        TextComposable.Text(
            "Début (M:SS)",
            null,
            0L,
            0L,
            null,
            null,
            null,
            0L,
            null,
            0L,
            0,
            false,
            0,
            0,
            null,
            null,
            composerImpl,
            6, 0,
            131070
        )
    } else {
        composerImpl.skipCurrentGroup()
    }
    return ComposableResult
}

/**
 * Label asking the user to describe their problem; it follows the same skip pattern as the other
 * unscoped labels.
 */
private fun problemLabelContent(composer: ComposerHandle, changed: Int): ComposableResult {
    val needsCompose = (changed and 3) != 2
    val forceBit = changed and 1
    val composerImpl = composer as ComposerImpl
    if (composerImpl.shouldSkip(forceBit, needsCompose)) {
        TextComposable.Text(
            "Décris ton problème",
            null, 0L,
            0L, null,
            null, null, 0L,
            null, 0L, 0, false, 0, 0, null, null,
            composerImpl, 6, 0,
            131070
        )
    } else {
        composerImpl.skipCurrentGroup()
    }
    return ComposableResult
}

/**
 * Lazy-list item that only reserves space: a Spacer with ModifierHost wrapped by c_2.d and 56. The
 * loading item uses the same call form with 400.
 */
private fun spacerItemContent(scope: ContentScope, composer: ComposerHandle, changed: Int): ComposableResult {
    val needsCompose = (changed and 0x11) != 16
    val forceBit = changed and 1
    val composerImpl = composer as ComposerImpl
    if (composerImpl.shouldSkip(forceBit, needsCompose)) {
        SpacerComposables.Spacer(composerImpl, c_2.d(ModifierHost, 56))
    } else {
        composerImpl.skipCurrentGroup()
    }
    return ComposableResult
}

/**
 * Emits the add label; scope is unused.
 */
private fun addButtonContent(scope: ScopeHandle, composer: ComposerHandle, changed: Int): ComposableResult {
    val needsCompose = (changed and 0x11) != 16
    val forceBit = changed and 1
    val composerImpl = composer as ComposerImpl
    if (composerImpl.shouldSkip(forceBit, needsCompose)) {
        TextComposable.Text(
            "Ajouter",
            null,
            0L,
            0L,
            null,
            null,
            null,
            0L,
            null,
            0L,
            0,
            false,
            0,
            0,
            null,
            null,
            composerImpl,
            6, 0,
            131070
        )
    } else {
        composerImpl.skipCurrentGroup()
    }
    return ComposableResult
}

/**
 * Cancel label whose text and arguments match annulerButtonContent.
 */
private fun dismissNoButtonContent(scope: ScopeHandle, composer: ComposerHandle, changed: Int): ComposableResult {
    val needsCompose = (changed and 0x11) != 16
    val forceBit = changed and 1
    val composerImpl = composer as ComposerImpl
    if (composerImpl.shouldSkip(forceBit, needsCompose)) {
        TextComposable.Text(
            "Annuler",
            null,
            0L,
            0L,
            null,
            null,
            null,
            0L,
            null,
            0L,
            0,
            false,
            0,
            0,
            null,
            null,
            composerImpl,
            6, 0,
            131070
        )
    } else {
        composerImpl.skipCurrentGroup()
    }
    return ComposableResult
}

/**
 * Emits the join label with default styling.
 */
private fun joinButtonContent(scope: ScopeHandle, composer: ComposerHandle, changed: Int): ComposableResult {
    val needsCompose = (changed and 0x11) != 16
    val forceBit = changed and 1
    val composerImpl = composer as ComposerImpl
    if (composerImpl.shouldSkip(forceBit, needsCompose)) {
        TextComposable.Text(
            "Rejoint",
            null,
            0L,
            0L,
            null,
            null,
            null,
            0L,
            null,
            0L,
            0,
            false,
            0,
            0,
            null,
            null,
            composerImpl,
            6, 0,
            131070
        )
    } else {
        composerImpl.skipCurrentGroup()
    }
    return ComposableResult
}

/**
 * Emits the "no" label; it is laid out on fewer lines, but its arguments match the other plain
 * labels.
 */
private fun noButtonContent(scope: ScopeHandle, composer: ComposerHandle, changed: Int): ComposableResult {
    val needsCompose = (changed and 0x11) != 16
    val forceBit = changed and 1
    val composerImpl = composer as ComposerImpl
    if (composerImpl.shouldSkip(forceBit, needsCompose)) {
        TextComposable.Text(
            "Non",
            null, 0L,
            0L, null,
            null, null, 0L,
            null, 0L, 0, false, 0, 0, null, null,
            composerImpl, 6, 0,
            131070
        )
    } else {
        composerImpl.skipCurrentGroup()
    }
    return ComposableResult
}

/**
 * Update notice at 14 sp with ShapeProperties(400). Unlike the delete title, it passes null where
 * AppFonts.family would go.
 */
private fun updateMessageContent(composer: ComposerHandle, changed: Int): ComposableResult {
    val needsCompose = (changed and 3) != 2
    val forceBit = changed and 1
    val composerImpl = composer as ComposerImpl
    if (composerImpl.shouldSkip(forceBit, needsCompose)) {
        TextComposable.Text(
            "Une nouvelle mise à jour de l'app est disponible. Merci de la télécharger.",
            null,
            0L,
            StringResources.sp(14),
            null,
            ShapeProperties(400),
            null,
            0L,
            null,
            0L,
            0,
            false,
            0,
            0,
            null,
            null,
            composerImpl,
            199686, 0,
            131030
        )
    } else {
        composerImpl.skipCurrentGroup()
    }
    return ComposableResult
}

/**
 * A third cancel label with the same text and arguments as annulerButtonContent and
 * dismissNoButtonContent.
 */
private fun dismissTextButtonContent(scope: ScopeHandle, composer: ComposerHandle, changed: Int): ComposableResult {
    val needsCompose = (changed and 0x11) != 16
    val forceBit = changed and 1
    val composerImpl = composer as ComposerImpl
    if (composerImpl.shouldSkip(forceBit, needsCompose)) {
       TextComposable.Text(
            "Annuler",
            null,
            0L,
            0L,
            null,
            null,
            null,
            0L,
            null,
            0L,
            0,
            false,
            0,
            0,
            null,
            null,
            composerImpl,
            6, 0,
            131070
        )
    } else {
        composerImpl.skipCurrentGroup()
    }
    return ComposableResult
}

/**
 * Back icon drawn from the arrowsubtypeleft drawable with tint 0L, unlike the icons that pass
 * Palette.contentColor. backArrowIconContent takes the same arguments.
 */
private fun backIconContent(composer: ComposerHandle, changed: Int): ComposableResult {
    val needsCompose = (changed and 3) != 2
    val forceBit = changed and 1
    val composerImpl = composer as ComposerImpl
    if (composerImpl.shouldSkip(forceBit, needsCompose)) {
        IconComposable.Icon(
            DrawableComposables.painterResource(R.drawable.arrowsubtypeleft, composerImpl, 0), "Back", null, 0L,
            composerImpl, 48, 12
        )
    } else {
        composerImpl.skipCurrentGroup()
    }
    return ComposableResult
}

/**
 * The content description is null, so this icon carries no accessibility label. It is tinted with
 * Palette.contentColor.
 */
private fun dropdownIconContent(composer: ComposerHandle, changed: Int): ComposableResult {
    val needsCompose = (changed and 3) != 2
    val forceBit = changed and 1
    val composerImpl = composer as ComposerImpl
    if (composerImpl.shouldSkip(forceBit, needsCompose)) {
        IconComposable.Icon(
            DrawableComposables.painterResource(R.drawable.dropdownicon, composerImpl, 0),
            null,
            null,
            Palette.contentColor,
            composerImpl,
            3120,
            4
        )
    } else {
        composerImpl.skipCurrentGroup()
    }
    return ComposableResult
}

/**
 * Button content laid out as a row, spaced by 8 and vertically centered. It holds a timer icon
 * followed by a label, both tinted with Palette.contentColor. The node is opened, configured,
 * filled and closed in the same order as in loadingItemContent.
 */
private fun addTimingButtonContent(scope: ScopeHandle, composer: ComposerHandle, changed: Int): ComposableResult {
    val needsCompose = (changed and 0x11) != 16
    val forceBit = changed and 1
    val composerImpl = composer as ComposerImpl
    if (composerImpl.shouldSkip(forceBit, needsCompose)) {
        // The policy is obtained through BoxHelper with this composer, before the node is opened.
        val measurePolicy = BoxHelper.measurePolicy(
            SignalListener.spacedBy(8),
            Alignments.centerVertically,
            composerImpl,
            54
        )
        val keyHash = composerImpl.compoundKeyHash
        val localMap = composerImpl.currentLocalMap()
        val materialized = ModifierUtils.materialize(composerImpl, ModifierHost)
        val factory = LayoutNodeSetters.factory
        // Emits the row layout node and applies its policy, locals, key hash and modifier
        composerImpl.startReusableNode()
        if (composerImpl.inserting) {
            composerImpl.createNode(factory)
        } else {
            composerImpl.useNode()
        }
        Updater.set(LayoutNodeSetters.setMeasurePolicy, composerImpl, measurePolicy)
        Updater.set(LayoutNodeSetters.setLocalMap, composerImpl, localMap)
        val setKeyHash = LayoutNodeSetters.setCompositeKeyHash
        if (composerImpl.inserting || composerImpl.rememberedValue() != keyHash) {
            NodeUpdates.applyCompositeKeyHash(keyHash, composerImpl, keyHash, setKeyHash)
        }
        Updater.set(LayoutNodeSetters.setModifier, composerImpl, materialized)
        // IconCache.timer holds the built vector across calls. When it is null, the icon is built
        // from two paths and stored back, so later compositions reuse it.
        var timerIcon = IconCache.timer
        if (timerIcon == null) {
            val builder = VectorBuilder("Filled.Timer", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
            val fillColor = Palette.black
            val solid = SolidBrush(fillColor)
            // The first path is written as raw node objects in a plain list rather than through
            // PathBuilder. It gets its own addPath call, made before the second path is added.
            val list = ArrayList<Any>(32)

            list.add(VectorMoveTo(9.0f, 1.0f))
            list.add(VectorLineTo(6.0f))
            list.add(VectorVerticalTo(2.0f))
            list.add(VectorLineTo(-6.0f))
            list.add(VectorClose)

            VectorBuilder.addPath(builder, list, solid)

            // The second path gets a separate brush of the same color and goes into the same
            // builder, so the icon draws the two paths in the order they were added.
            val solid1 = SolidBrush(fillColor)
            val path = PathBuilder(10)
            val nodes = path.nodes

            path.moveTo(19.03f, 7.39f)
            path.lineToRelative(1.42f, -1.42f)
            path.curveToRelative(-0.43f, -0.51f, -0.9f, -0.99f, -1.41f, -1.41f)
            path.lineToRelative(-1.42f, 1.42f)
            // nodes is path.nodes, so this absolute curve is placed in sequence right after the
            // preceding relative line and ends at (12, 4) before the next relative curve.
            nodes.add(PathCurveTo(16.07f, 4.74f, 14.12f, 4.0f, 12.0f, 4.0f))
            path.curveToRelative(-4.97f, 0.0f, -9.0f, 4.03f, -9.0f, 9.0f)
            path.curveToRelative(0.0f, 4.97f, 4.02f, 9.0f, 9.0f, 9.0f)
            path.reflectiveCurveToRelative(9.0f, -4.03f, 9.0f, -9.0f)
            nodes.add(PathCurveTo(21.0f, 10.88f, 20.26f, 8.93f, 19.03f, 7.39f))
            path.close()

            path.moveTo(13.0f, 14.0f)
            path.horizontalLineToRelative(-2.0f)
            path.verticalLineTo(8.0f)
            path.horizontalLineToRelative(2.0f)
            path.verticalLineTo(14.0f)
            path.close()

            VectorBuilder.addPath(builder, nodes, solid1)
            timerIcon = builder.build()
            IconCache.timer = timerIcon
        }
        // One tint value is shared by the icon and the label; it goes into the color argument of
        // Text.
        val tint = Palette.contentColor
        IconComposable.VectorIcon(
            timerIcon,
            null,
            null,
            tint,
            composerImpl, 3120, 4
        )
        // 14 sp with AppFonts.family. The integer arguments 3462, 0, 130994 differ from those used
        // by the plain labels.
        TextComposable.Text(
            "Ajouter un timing d'opening", null,
            tint, StringResources.sp(14),
            null, null, AppFonts.family, 0L, null, 0L, 0, false, 0, 0, null, null,
            composerImpl, 3462, 0, 130994
        )
        // Closes the row node; the icon and text composed since startReusableNode become its
        // children, in that order.
        composerImpl.end(true)
    } else {
        composerImpl.skipCurrentGroup()
    }
    return ComposableResult
}

/**
 * The message is chosen by API level each time the body runs. On SDK_INT 33 or higher, for example
 * 34, it shows the notification-permission text; on 32 or lower it shows the storage-permission
 * text.
 */
private fun permissionMessageContent(composer: ComposerHandle, changed: Int): ComposableResult {
    val needsCompose = (changed and 3) != 2
    val forceBit = changed and 1
    val composerImpl = composer as ComposerImpl
    if (composerImpl.shouldSkip(forceBit, needsCompose)) {
        TextComposable.Text(
            if (Build.VERSION.SDK_INT >= 33) {
                "L'application a besoin de la permission de notification pour vous informer du téléchargement de l'épisode. Veuillez l'activer dans les paramètres de l'application."
            } else {
                "L'application a besoin de la permission de stockage pour télécharger l'épisode."
            },
            null,
            0L,
            0L,
            null,
            null,
            null,
            0L,
            null,
            0L,
            0,
            false,
            0,
            0,
            null,
            null,
            composerImpl,
            0, 0,
            131070
        )
    } else {
        composerImpl.skipCurrentGroup()
    }
    return ComposableResult
}

/**
 * Bold 16 sp download label, with ContentPadding(3) passed in the ninth argument position.
 */
private fun downloadButtonContent(scope: ScopeHandle, composer: ComposerHandle, changed: Int): ComposableResult {
    val needsCompose = (changed and 0x11) != 16
    val forceBit = changed and 1
    val composerImpl = composer as ComposerImpl
    if (composerImpl.shouldSkip(forceBit, needsCompose)) {
        TextComposable.Text(
            "Télécharger Kotatsu-Redo",
            null,
            0L,
            StringResources.sp(16),
            null,
            ShapeProperties.bold,
            null,
            0L,
            ContentPadding(3),
            0L,
            0,
            false,
            0,
            0,
            null,
            null,
            composerImpl,
            199686, 0,
            130518
        )
    } else {
        composerImpl.skipCurrentGroup()
    }
    return ComposableResult
}

/**
 * Same drawable, description and arguments as backIconContent.
 */
private fun backArrowIconContent(composer: ComposerHandle, changed: Int): ComposableResult {
    val needsCompose = (changed and 3) != 2
    val forceBit = changed and 1
    val composerImpl = composer as ComposerImpl
    if (composerImpl.shouldSkip(forceBit, needsCompose)) {
        IconComposable.Icon(
            DrawableComposables.painterResource(R.drawable.arrowsubtypeleft, composerImpl, 0), "Back", null, 0L,
            composerImpl, 48, 12
        )
    } else {
        composerImpl.skipCurrentGroup()
    }
    return ComposableResult
}

/**
 * Passes a modifier built by c_2.j from ModifierHost with 24, the only icon in this file that does
 * so, together with the description "Download".
 */
private fun downloadIconContent(composer: ComposerHandle, changed: Int): ComposableResult {
    val needsCompose = (changed and 3) != 2
    val forceBit = changed and 1
    val composerImpl = composer as ComposerImpl
    if (composerImpl.shouldSkip(forceBit, needsCompose)) {
        IconComposable.Icon(
            DrawableComposables.painterResource(R.drawable.download, composerImpl, 0),
            "Download",
            c_2.j(ModifierHost, 24),
            Palette.contentColor,
            composerImpl,
            3504,
            0
        )
    } else {
        composerImpl.skipCurrentGroup()
    }
    return ComposableResult
}
