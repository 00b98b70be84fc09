/*
 * Holds private content functions that each cast their composer handle to ActiveComposer, ask
 * shouldRun whether to emit, and either skip the group or render UI: mostly French text labels for
 * buttons and dialogs, two icons, a delegating call and two hand-built layouts. Functions with a
 * scope receiver test changed with mask 17; those without one use mask 3. The layouts,
 * noResultContent and simklCardContent, build each node in a fixed order: start, create or reuse,
 * set policy, locals, key hash and modifier, emit children, end. All return
 * ComposableResult.instance.
 */
package io.melbenex.clarity

import core.ComposableResult
import font.FontFace
import font.TextWeight
import graphics.ColorFactory
import graphics.Colors
import helpers.NodeHelpers
import image.ImageComposables
import layouts.Arrangements
import layouts.BoxPolicies
import layouts.CardScope
import layouts.ColumnPolicies
import layouts.ColumnPolicy
import layouts.ScopeHandle
import lists.ContentScope
import material.ComposeText
import material.IconComposables
import material.TypographyLocals
import material.TypographySet
import measure.LayoutPolicy
import node.NodeFactory
import node.NodeOps
import node.NodeSetter
import resources.Painters
import runtime.ActiveComposer
import runtime.ComposeUtils
import runtime.ComposerHandle
import runtime.LocalKey
import runtime.LocalsMap
import style.TextAlignment
import typography.StyleSpec
import ui.Alignments
import ui.EmptyModifier
import ui.ModifierMaterializer
import ui.UiModifier
import units.TextSizes
import unnamed.AppFonts

/**
 * Renders the "Annuler" (cancel) label in a Button scope. shouldRun gets the lowest bit of changed
 * and a flag that is false only when changed and 17 equals exactly 16. For example, changed = 16
 * gives false, while changed = 17 or 0 gives true. When shouldRun returns false, skipGroup is
 * called and no text is emitted.
 */
private fun cancelButtonContent(`$this$Button`: ScopeHandle, composer: ComposerHandle, changed: (Int)): ComposableResult {
    // The cast throws ClassCastException if a ComposerHandle that is not an ActiveComposer is
    // passed; every function here does the same cast.
    val activeComposer = composer as ActiveComposer
    // The trailing integers 6, 0, 131070 are the same in every call here that passes only the text
    // and the composer. Calls that add a color, size, weight, font, modifier or alignment use
    // other values, so compare with a sibling that has the same argument set when editing.
    if (!activeComposer.shouldRun(changed and 1, (changed and 17) != 16)) activeComposer.skipGroup() else ComposeText.render(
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
        activeComposer,
        6,
        0,
        131070,
    )
    // The same shared instance is returned whether the text was rendered or the group was skipped.
    return ComposableResult.instance
}

/**
 * Title "Supprimer les pubs" for a slot with no receiver. The mask-3 flag is false only when
 * changed and 3 equals 2: changed = 2 gives false, and changed = 3 or 0 gives true. The text gets
 * modifier c_2.c(EmptyModifier.instance, 1.0f), size sp(18), TextWeight(500) and TextAlignment(3).
 */
private fun removeAdsTitleContent(composer: ComposerHandle, changed: (Int)): ComposableResult {
    val activeComposer = composer as ActiveComposer
    // Its trailing integers 199734, 0, 130516 are shared with subscribeTextContent and
    // discordTextContent, which fill the same modifier, size, weight and alignment slots.
    if (!activeComposer.shouldRun(changed and 1, (changed and 3) != 2)) activeComposer.skipGroup() else ComposeText.render(
        "Supprimer les pubs",
        androidx.compose.foundation.layout.c_2.c(
            EmptyModifier.instance,
            1.0f,
        ),
        0L,
        TextSizes.sp(18),
        null,
        TextWeight(500),
        null,
        0L,
        TextAlignment(3),
        0L,
        0,
        false,
        0,
        0,
        null,
        null,
        activeComposer,
        199734,
        0,
        130516,
    )
    return ComposableResult.instance
}

/**
 * Dialog title "Mise à jour disponible" with sp(18), TextWeight(500) and AppFonts.heading.
 * deleteAnimeTitleContent passes the same styling and the same trailing integers 199686, 0,
 * 130966.
 */
private fun updateAvailableContent(composer: ComposerHandle, changed: (Int)): ComposableResult {
    val activeComposer = composer as ActiveComposer
    if (!activeComposer.shouldRun(changed and 1, (changed and 3) != 2)) activeComposer.skipGroup() else ComposeText.render(
        "Mise à jour disponible",
        null,
        0L,
        TextSizes.sp(18),
        null,
        TextWeight(500),
        AppFonts.heading,
        0L,
        null,
        0L,
        0,
        false,
        0,
        0,
        null,
        null,
        activeComposer,
        199686,
        0,
        130966,
    )
    return ComposableResult.instance
}

/**
 * Same "Annuler" text and arguments as cancelButtonContent, but declared for a TextButton scope;
 * the mask-17 check is identical.
 */
private fun textButtonContent(`$this$TextButton`: ScopeHandle, composer: ComposerHandle, changed: (Int)): ComposableResult {
    val activeComposer = composer as ActiveComposer
    if (!activeComposer.shouldRun(changed and 1, (changed and 17) != 16)) activeComposer.skipGroup() else ComposeText.render(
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
        activeComposer,
        6,
        0,
        131070,
    )
    return ComposableResult.instance
}

/**
 * Plain "Aucune liste" text for a slot with no receiver, so the mask-3 check applies. Only the
 * string and the composer are set.
 */
private fun noListContent(composer: ComposerHandle, changed: (Int)): ComposableResult {
    val activeComposer = composer as ActiveComposer
    if (!activeComposer.shouldRun(changed and 1, (changed and 3) != 2)) activeComposer.skipGroup() else ComposeText.render(
        "Aucune liste",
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
        activeComposer,
        6,
        0,
        131070,
    )
    return ComposableResult.instance
}

/**
 * Button label "Refuser". Like the other Button-scoped labels, it checks changed with mask 17
 * before rendering.
 */
private fun refuseButtonContent(`$this$Button`: ScopeHandle, composer: ComposerHandle, changed: (Int)): ComposableResult {
    val activeComposer = composer as ActiveComposer
    if (!activeComposer.shouldRun(changed and 1, (changed and 17) != 16)) activeComposer.skipGroup() else ComposeText.render(
        "Refuser",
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
        activeComposer,
        6,
        0,
        131070,
    )
    return ComposableResult.instance
}

/**
 * Differs from textButtonContent only by passing Colors.secondaryText as the third argument. Its
 * trailing integers 390, 0, 131066 match the other calls here that add only a color.
 */
private fun cancelTextButtonContent(`$this$TextButton`: ScopeHandle, composer: ComposerHandle, changed: (Int)): ComposableResult {
    val activeComposer = composer as ActiveComposer
    if (!activeComposer.shouldRun(changed and 1, (changed and 17) != 16)) activeComposer.skipGroup() else ComposeText.render(
        "Annuler",
        null,
        Colors.secondaryText,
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
        activeComposer,
        390,
        0,
        131066,
    )
    return ComposableResult.instance
}

/**
 * Label "Découvrir la collection" with sp(16) and TextWeight.emphasis and no font. Its last
 * trailing integer, 131030, differs from the title calls that also pass AppFonts.heading.
 */
private fun discoverCollectionButtonContent(
    `$this$Button`: ScopeHandle,
    composer: ComposerHandle,
    changed: (Int),
): ComposableResult {
    val activeComposer = composer as ActiveComposer
    if (!activeComposer.shouldRun(changed and 1, (changed and 17) != 16)) activeComposer.skipGroup() else ComposeText.render(
        "Découvrir la collection",
        null,
        0L,
        TextSizes.sp(16),
        null,
        TextWeight.emphasis,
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
        activeComposer,
        199686,
        0,
        131030,
    )
    return ComposableResult.instance
}

/**
 * Plain "Plus tard" button label with the same argument set as the other text-only labels.
 */
private fun laterButtonContent(`$this$Button`: ScopeHandle, composer: ComposerHandle, changed: (Int)): ComposableResult {
    val activeComposer = composer as ActiveComposer
    if (!activeComposer.shouldRun(changed and 1, (changed and 17) != 16)) activeComposer.skipGroup() else ComposeText.render(
        "Plus tard",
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
        activeComposer,
        6,
        0,
        131070,
    )
    return ComposableResult.instance
}

/**
 * Confirmation title "Supprimer L'anime ?", styled exactly like updateAvailableContent.
 */
private fun deleteAnimeTitleContent(composer: ComposerHandle, changed: (Int)): ComposableResult {
    val activeComposer = composer as ActiveComposer
    if (!activeComposer.shouldRun(changed and 1, (changed and 3) != 2)) activeComposer.skipGroup() else ComposeText.render(
        "Supprimer L'anime ?",
        null,
        0L,
        TextSizes.sp(18),
        null,
        TextWeight(500),
        AppFonts.heading,
        0L,
        null,
        0L,
        0,
        false,
        0,
        0,
        null,
        null,
        activeComposer,
        199686,
        0,
        130966,
    )
    return ComposableResult.instance
}

/**
 * Plain "Fermer" label inside a Button scope, checked with mask 17.
 */
private fun closeButtonContent(`$this$Button`: ScopeHandle, composer: ComposerHandle, changed: (Int)): ComposableResult {
    val activeComposer = composer as ActiveComposer
    if (!activeComposer.shouldRun(changed and 1, (changed and 17) != 16)) activeComposer.skipGroup() else ComposeText.render(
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
        activeComposer,
        6,
        0,
        131070,
    )
    return ComposableResult.instance
}

/**
 * Text "Changer de liste de synchronisation" colored with Colors.primaryText. It takes no scope,
 * so it uses the mask-3 check.
 */
private fun changeSyncListContent(composer: ComposerHandle, changed: (Int)): ComposableResult {
    val activeComposer = composer as ActiveComposer
    if (!activeComposer.shouldRun(changed and 1, (changed and 3) != 2)) activeComposer.skipGroup() else ComposeText.render(
        "Changer de liste de synchronisation",
        null,
        Colors.primaryText,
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
        activeComposer,
        390,
        0,
        131066,
    )
    return ComposableResult.instance
}

/**
 * Empty-result list item: a box node holding a column with an image and a caption. Each startNode
 * must be matched by an endNode. The column is opened inside the box, so the two endNode calls at
 * the end close the column first and then the box.
 */
private fun noResultContent(`$this$item`: ContentScope, composer: ComposerHandle, changed: (Int)): ComposableResult {
    val activeComposer = composer as ActiveComposer
    if (!activeComposer.shouldRun(changed and 1, (changed and 17) != 16)) activeComposer.skipGroup() else {
        // Outer box node with a dark background
        val background: UiModifier = androidx.compose.foundation.a_2.a(
            androidx.compose.foundation.layout.c_2.c,
            ColorFactory.fromArgb(4279242522),
            ColorFactory.defaultShape,
        )
        val boxPolicy: LayoutPolicy = BoxPolicies.forAlignment(Alignments.center, false)
        // The key hash and locals are read before startNode and applied to the node after it is
        // created or reused. The column repeats these reads for its own node.
        val boxKeyHash: (Int) = activeComposer.keyHash
        val boxLocals: LocalsMap = activeComposer.locals()
        val boxModifier: UiModifier = ModifierMaterializer.materialize(activeComposer, background)
        val factory: NodeFactory = NodeOps.nodeFactory
        activeComposer.startNode()
        // While inserting, a new node is built from NodeOps.nodeFactory; otherwise the existing
        // node is reused. The setters below run in both cases.
        if (activeComposer.inserting) activeComposer.createNode(factory) else activeComposer.reuseNode()
        val setPolicy: NodeSetter = NodeOps.setMeasurePolicy
        // ComposeUtils.update applies each setter to the current node. Both nodes here, and the
        // column in simklCardContent, set policy, locals, key hash and modifier in that order.
        ComposeUtils.update(setPolicy, activeComposer, boxPolicy)
        val setLocals: NodeSetter = NodeOps.setLocals
        ComposeUtils.update(setLocals, activeComposer, boxLocals)
        val setKeyHash: NodeSetter = NodeOps.setKeyHash
        // The key-hash setter runs only when inserting or when the next slot holds a value other
        // than boxKeyHash, so an unchanged hash skips this update.
        if (activeComposer.inserting || activeComposer.nextSlot() != boxKeyHash) NodeHelpers.applyKeyHash(boxKeyHash, activeComposer, boxKeyHash, setKeyHash)
        val setModifier: NodeSetter = NodeOps.setModifier
        ComposeUtils.update(setModifier, activeComposer, boxModifier)
        // Inner column node, centered horizontally
        val columnPolicy: ColumnPolicy = ColumnPolicies.create(Arrangements.top, Alignments.centerHorizontally, activeComposer, 48)
        val columnKeyHash: Int = activeComposer.keyHash
        val columnLocals: LocalsMap = activeComposer.locals()
        val modifierRoot: EmptyModifier = EmptyModifier.instance
        val columnModifier: UiModifier = ModifierMaterializer.materialize(activeComposer, modifierRoot)
        activeComposer.startNode()
        // The column reuses the box's factory and setters, so it is built the same way one level
        // deeper.
        if (activeComposer.inserting) activeComposer.createNode(factory) else activeComposer.reuseNode()
        ComposeUtils.update(setPolicy, activeComposer, columnPolicy)
        ComposeUtils.update(setLocals, activeComposer, columnLocals)
        if (activeComposer.inserting || activeComposer.nextSlot() != columnKeyHash) NodeHelpers.applyKeyHash(columnKeyHash, activeComposer, columnKeyHash, setKeyHash)
        ComposeUtils.update(setModifier, activeComposer, columnModifier)
        // The image painter comes from R.drawable.noresult with a null second argument. The
        // modifier is c_2.j(modifierRoot, 300), built on the same EmptyModifier the column uses.
        ImageComposables.image(
            Painters.load(
                R.drawable.noresult,
                activeComposer,
                0,
            ),
            null,
            androidx.compose.foundation.layout.c_2.j(modifierRoot, 300),
            null,
            null,
            0.0f,
            activeComposer,
            432,
            120,
        )
        // Caption "Pas de résultat ˙◠˙" in Colors.primaryText at sp(24); the trailing integers
        // 3462, 0, 131058 go with this color-plus-size set.
        ComposeText.render(
            "Pas de résultat ˙◠˙",
            null,
            Colors.primaryText,
            TextSizes.sp(24),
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
            activeComposer,
            3462,
            0,
            131058,
        )
        // The first endNode closes the column and the second closes the box. Removing either would
        // leave a startNode unmatched.
        activeComposer.endNode(true)
        activeComposer.endNode(true)
    }
    return ComposableResult.instance
}

/**
 * Label "Supprimer" rendered with the plain text-only argument set.
 */
private fun deleteButtonContent(`$this$Button`: ScopeHandle, composer: ComposerHandle, changed: (Int)): ComposableResult {
    val activeComposer = composer as ActiveComposer
    if (!activeComposer.shouldRun(changed and 1, (changed and 17) != 16)) activeComposer.skipGroup() else ComposeText.render(
        "Supprimer",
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
        activeComposer,
        6,
        0,
        131070,
    )
    return ComposableResult.instance
}

/**
 * Small "Installer APK" label at sp(12). Its trailing integers 3078, 0, 131062 go with this
 * size-only argument set.
 */
private fun installApkButtonContent(`$this$Button`: ScopeHandle, composer: ComposerHandle, changed: (Int)): ComposableResult {
    val activeComposer = composer as ActiveComposer
    if (!activeComposer.shouldRun(changed and 1, (changed and 17) != 16)) activeComposer.skipGroup() else ComposeText.render(
        "Installer APK",
        null,
        0L,
        TextSizes.sp(12),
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
        activeComposer,
        3078,
        0,
        131062,
    )
    return ComposableResult.instance
}

/**
 * Paragraph about the yearly subscription, styled like removeAdsTitleContent but at sp(14) and
 * TextWeight(400).
 */
private fun subscribeTextContent(composer: ComposerHandle, changed: (Int)): ComposableResult {
    val activeComposer = composer as ActiveComposer
    if (!activeComposer.shouldRun(changed and 1, (changed and 3) != 2)) activeComposer.skipGroup() else ComposeText.render(
        "Profitez d'une expérience sans publicité et d'anime en 1080p en vous abonnant pour 15€ par an.",
        androidx.compose.foundation.layout.c_2.c(
            EmptyModifier.instance,
            1.0f,
        ),
        0L,
        TextSizes.sp(14),
        null,
        TextWeight(400),
        null,
        0L,
        TextAlignment(3),
        0L,
        0,
        false,
        0,
        0,
        null,
        null,
        activeComposer,
        199734,
        0,
        130516,
    )
    return ComposableResult.instance
}

/**
 * Another plain "Annuler" button label, with arguments identical to cancelButtonContent and
 * cancelAltButtonContent.
 */
private fun cancelDialogButtonContent(`$this$Button`: ScopeHandle, composer: ComposerHandle, changed: (Int)): ComposableResult {
    val activeComposer = composer as ActiveComposer
    if (!activeComposer.shouldRun(changed and 1, (changed and 17) != 16)) activeComposer.skipGroup() else ComposeText.render(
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
        activeComposer,
        6,
        0,
        131070,
    )
    return ComposableResult.instance
}

/**
 * Text-button label "Synchroniser", colored through ColorFactory.fromArgb with a fixed value
 * instead of a Colors entry; otherwise shaped like cancelTextButtonContent.
 */
private fun syncTextButtonContent(`$this$TextButton`: ScopeHandle, composer: ComposerHandle, changed: (Int)): ComposableResult {
    val activeComposer = composer as ActiveComposer
    if (!activeComposer.shouldRun(changed and 1, (changed and 17) != 16)) activeComposer.skipGroup() else ComposeText.render(
        "Synchroniser",
        null,
        ColorFactory.fromArgb(4294733406),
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
        activeComposer,
        390,
        0,
        131066,
    )
    return ComposableResult.instance
}

/**
 * Card body: a padded column with a heading and a description paragraph. Both are styled from the
 * typography set read from TypographyLocals.local.
 */
private fun simklCardContent(`$this$Card`: CardScope, composer: ComposerHandle, changed: (Int)): ComposableResult {
    val activeComposer = composer as ActiveComposer
    if (!activeComposer.shouldRun(changed and 1, (changed and 17) != 16)) activeComposer.skipGroup() else {
        val modifierRoot: EmptyModifier = EmptyModifier.instance
        // Padding comes from a_2.j(modifierRoot, 16) and is materialized before the node is
        // started.
        val padded: UiModifier = androidx.compose.foundation.layout.a_2.j(
            modifierRoot,
            16,
        )
        // Children align to Alignments.start and stack from the top; 0 is passed where
        // noResultContent passes 48.
        val columnPolicy: ColumnPolicy = ColumnPolicies.create(Arrangements.top, Alignments.start, activeComposer, 0)
        val keyHash: (Int) = activeComposer.keyHash
        val locals: LocalsMap = activeComposer.locals()
        val materialized: UiModifier = ModifierMaterializer.materialize(activeComposer, padded)
        val factory: NodeFactory = NodeOps.nodeFactory
        activeComposer.startNode()
        if (activeComposer.inserting) activeComposer.createNode(factory) else activeComposer.reuseNode()
        val setPolicy: NodeSetter = NodeOps.setMeasurePolicy
        ComposeUtils.update(setPolicy, activeComposer, columnPolicy)
        val setLocals: NodeSetter = NodeOps.setLocals
        ComposeUtils.update(setLocals, activeComposer, locals)
        val setKeyHash: NodeSetter = NodeOps.setKeyHash
        if (activeComposer.inserting || activeComposer.nextSlot() != keyHash) NodeHelpers.applyKeyHash(keyHash, activeComposer, keyHash, setKeyHash)
        val setModifier: NodeSetter = NodeOps.setModifier
        ComposeUtils.update(setModifier, activeComposer, materialized)
        val typographyLocal: LocalKey = TypographyLocals.local
        // consume reads the current value of the typography local, and the cast to TypographySet
        // throws if another type is stored there. The heading style goes in as the sixteenth
        // argument.
        val headingStyle: StyleSpec = (activeComposer.consume(typographyLocal) as TypographySet).heading
        ComposeText.render(
            "À propos de SIMKL",
            null,
            Colors.primaryText,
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
            headingStyle,
            activeComposer,
            390,
            0,
            65530,
        )
        // The local is consumed a second time for the body style rather than reusing the first
        // TypographySet.
        val bodyStyle: StyleSpec = (activeComposer.consume(typographyLocal) as TypographySet).body
        // Unlike the heading, which passes null, the paragraph gets its own modifier,
        // a_2.m(modifierRoot, 0f, 8, 0f, 0f, 13), along with Colors.secondaryText.
        ComposeText.render(
            "SIMKL est un service qui vous permet de suivre vos anime et de partager vos listes avec d'autres utilisateurs. La synchronisation enverra votre historique de visionnage vers votre compte SIMKL.",
            androidx.compose.foundation.layout.a_2.m(modifierRoot, 0f, 8, 0f, 0f, 13),
            Colors.secondaryText,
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
            bodyStyle,
            activeComposer,
            438,
            0,
            65528,
        )
        // Closes the single column node opened above.
        activeComposer.endNode(true)
    }
    return ComposableResult.instance
}

/**
 * When shouldRun returns true, delegates to CustomListsScreenWrapper with this composer and 0;
 * nothing else is emitted.
 */
private fun customListsContent(composer: ComposerHandle, changed: (Int)): ComposableResult {
    val activeComposer = composer as ActiveComposer
    if (!activeComposer.shouldRun(changed and 1, (changed and 3) != 2)) activeComposer.skipGroup() else CustomListsScreenWrapper(
        activeComposer,
        0,
    )
    return ComposableResult.instance
}

/**
 * Emits nothing in either branch. When shouldRun is false the group is skipped; otherwise the
 * function just returns.
 */
private fun emptyPlaceholderContent(composer: ComposerHandle, changed: (Int)): ComposableResult {
    val activeComposer = composer as ActiveComposer
    if (!activeComposer.shouldRun(changed and 1, (changed and 3) != 2)) activeComposer.skipGroup()
    return ComposableResult.instance
}

/**
 * Plain "Se déconnecter" label for a slot with no receiver, so it uses mask 3 rather than 17.
 */
private fun logoutButtonContent(composer: ComposerHandle, changed: (Int)): ComposableResult {
    val activeComposer = composer as ActiveComposer
    if (!activeComposer.shouldRun(changed and 1, (changed and 3) != 2)) activeComposer.skipGroup() else ComposeText.render(
        "Se déconnecter",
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
        activeComposer,
        6,
        0,
        131070,
    )
    return ComposableResult.instance
}

/**
 * Paragraph inviting users to the Discord server, styled exactly like subscribeTextContent.
 */
private fun discordTextContent(composer: ComposerHandle, changed: (Int)): ComposableResult {
    val activeComposer = composer as ActiveComposer
    if (!activeComposer.shouldRun(changed and 1, (changed and 3) != 2)) activeComposer.skipGroup() else ComposeText.render(
        "Rejoignez notre serveur Discord pour discuter avec d'autres fans d'animes, recevoir des mises à jour et suggérer de nouvelles fonctionnalités.",
        androidx.compose.foundation.layout.c_2.c(
            EmptyModifier.instance,
            1.0f,
        ),
        0L,
        TextSizes.sp(14),
        null,
        TextWeight(400),
        null,
        0L,
        TextAlignment(3),
        0L,
        0,
        false,
        0,
        0,
        null,
        null,
        activeComposer,
        199734,
        0,
        130516,
    )
    return ComposableResult.instance
}

/**
 * Icon from R.drawable.bin_icon with content description "Delete List", modifier
 * c_2.j(EmptyModifier.instance, 36) and tint Colors.primaryText. The painter is loaded only inside
 * the rendering branch, so a skipped group loads nothing.
 */
private fun deleteListIconContent(composer: ComposerHandle, changed: (Int)): ComposableResult {
    val activeComposer = composer as ActiveComposer
    if (!activeComposer.shouldRun(changed and 1, (changed and 3) != 2)) activeComposer.skipGroup() else IconComposables.icon(
        Painters.load(
            R.drawable.bin_icon,
            activeComposer,
            0,
        ),
        "Delete List",
        androidx.compose.foundation.layout.c_2.j(
            EmptyModifier.instance,
            36,
        ),
        Colors.primaryText,
        activeComposer,
        3504,
        0,
    )
    return ComposableResult.instance
}

/**
 * Same icon setup as deleteListIconContent, but with R.drawable.arrowsubtypeleft, description
 * "Back" and 24 in place of 36. The trailing integers 3504, 0 are the same.
 */
private fun backIconContent(composer: ComposerHandle, changed: (Int)): ComposableResult {
    val activeComposer = composer as ActiveComposer
    if (!activeComposer.shouldRun(changed and 1, (changed and 3) != 2)) activeComposer.skipGroup() else IconComposables.icon(
        Painters.load(
            R.drawable.arrowsubtypeleft,
            activeComposer,
            0,
        ),
        "Back",
        androidx.compose.foundation.layout.c_2.j(
            EmptyModifier.instance,
            24,
        ),
        Colors.primaryText,
        activeComposer,
        3504,
        0,
    )
    return ComposableResult.instance
}

/**
 * Identical to cancelButtonContent and cancelDialogButtonContent. Each cancel label is a separate
 * function, so editing one leaves the others unchanged.
 */
private fun cancelAltButtonContent(`$this$Button`: ScopeHandle, composer: ComposerHandle, changed: (Int)): ComposableResult {
    val activeComposer = composer as ActiveComposer
    if (!activeComposer.shouldRun(changed and 1, (changed and 17) != 16)) activeComposer.skipGroup() else ComposeText.render(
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
        activeComposer,
        6,
        0,
        131070,
    )
    return ComposableResult.instance
}
