/*
 * Packs the arguments of one of two slider render calls into a function object that is invoked
 * later with a composer handle and a change value. The private constructor stores everything in
 * fifteen untyped fields plus a kind tag, and each public constructor fixes that tag: 1 for a set
 * of lambda slots, 0 for a modifier, state and collaborators. On invoke the fields are cast back
 * to their real types and forwarded, with the composer and two derived flag words, to the call the
 * tag selects.
 */
package slider

import com.bumptech.glide.e_2
import composables.SliderComposables
import density.Density
import gestures.Orientation
import graphics.Brush
import app.ui.lambda.Interaction
import layout.PaddingValues
import modifier.ModifierChain
import modifier.ModifierHost
import runtime.ComposeUtils
import runtime.ComposerHandle
import scroll.MotionScroller
import scroll.PointerInput

/**
 * Fields are typed Any so both kinds can share them; for kind 0 their names do not describe what
 * they hold, so only the casts in invoke show each field's real content.
 */
internal class SliderContent private constructor(
    private val kind: Int,
    private val primary: Any,
    private val secondary: Any,
    private val track: Any,
    private val thumb: Any,
    private val label: Any,
    private val tick: Any,
    private val overlay: Any,
    private val opaque1: Boolean,
    private val fraction: Float,
    private val colors: Brush,
    private val content: Any,
    private val interaction: PaddingValues,
    private val flags: Int,
    private val flagsTwo: Int
) : (Any?, Any?) -> Any? {

    /**
     * Kind 1: each lambda slot lands in the field of the same name, and invoke casts each one back
     * to the same function arity.
     */
    constructor(
        primary: (Any?, Any?) -> Any?,
        secondary: (Any?, Any?) -> Any?,
        track: (Any?, Any?, Any?) -> Any?,
        thumb: (Any?, Any?) -> Any?,
        label: (Any?, Any?) -> Any?,
        tick: (Any?, Any?) -> Any?,
        overlay: (Any?, Any?) -> Any?,
        opaque1: Boolean,
        fraction: Float,
        colors: Brush,
        content: (Any?, Any?) -> Any?,
        interaction: PaddingValues,
        flags: Int,
        flagsTwo: Int
    ) : this(
        1,
        primary,
        secondary,
        track,
        thumb,
        label,
        tick,
        overlay,
        opaque1,
        fraction,
        colors,
        content,
        interaction,
        flags,
        flagsTwo
    )

    /**
     * Kind 0 stores its arguments crosswise: paddingValues goes to interaction, flowIdContext to
     * track, flags1 to thumb, startOffsetType to label, decayAnimation2 to tick, transitionHelpers
     * to overlay, endMeasurePolicy to content and brush to colors. The kind 0 branch of invoke
     * reads them back with exactly this mapping, so any change here must be mirrored there.
     */
    constructor(
        modifier: ModifierHost,
        state: SliderState,
        paddingValues: PaddingValues,
        flowIdContext: MotionScroller,
        opaque1: Boolean,
        flags1: Interaction,
        fraction: Float,
        startOffsetType: ContentListener,
        decayAnimation2: Density,
        transitionHelpers: ModifierChain,
        endMeasurePolicy: PointerInput,
        brush: Brush,
        flags: Int,
        flagsTwo: Int
    ) : this(
        0,
        modifier,
        state,
        flowIdContext,
        flags1,
        startOffsetType,
        decayAnimation2,
        transitionHelpers,
        opaque1,
        fraction,
        brush,
        endMeasurePolicy,
        paddingValues,
        flags,
        flagsTwo
    ) {
        val orientation = Orientation.Vertical
    }

    // Kind 0 renders through e_2.H, any other kind through SliderComposables.render.
    override fun invoke(holder: Any?, changed: Any?): Any {
        // Both casts fail at run time unless the caller passes a ComposerHandle and a Number.
        val composer = holder as ComposerHandle
        val bits = (changed as Number).toInt()
        when (kind) {
            0 -> {
                val orientation = Orientation.Vertical
                val modifier = primary as ModifierHost
                val state = secondary as SliderState
                val flowIdContext = track as MotionScroller
                val flags1 = thumb as Interaction
                val startOffsetType = label as ContentListener
                val decayAnimation2 = tick as Density
                val transitionHelpers = overlay as ModifierChain
                val endMeasurePolicy = content as PointerInput
                val brush = colors
                val paddingValues = interaction
                // The lowest bit of flags is always forced on before conversion, so flags 6
                // becomes 7 and flags 1 stays 1, while flagsTwo passes through unchanged.
                val bits1 = ComposeUtils.flagBits(flags or 1)
                val bits2 = ComposeUtils.flagBits(flagsTwo)
                e_2.H(
                    modifier,
                    state,
                    paddingValues,
                    flowIdContext,
                    opaque1,
                    flags1,
                    fraction,
                    startOffsetType,
                    decayAnimation2,
                    transitionHelpers,
                    endMeasurePolicy,
                    brush,
                    composer,
                    bits1,
                    bits2
                )
                // Whatever the callee returns is dropped, so callers of this function object only
                // ever see Unit.
                return Unit
            }
            else -> {
                // Same flag derivation as kind 0, so both paths hand their callee identical flag
                // words for the same stored values.
                val bits1 = ComposeUtils.flagBits(flags or 1)
                val bits2 = ComposeUtils.flagBits(flagsTwo)
                SliderComposables.render(
                    primary as (Any?, Any?) -> Any?,
                    secondary as (Any?, Any?) -> Any?,
                    track as (Any?, Any?, Any?) -> Any?,
                    thumb as (Any?, Any?) -> Any?,
                    label as (Any?, Any?) -> Any?,
                    tick as (Any?, Any?) -> Any?,
                    overlay as (Any?, Any?) -> Any?,
                    opaque1,
                    fraction,
                    colors,
                    content as (Any?, Any?) -> Any?,
                    interaction,
                    composer,
                    bits1,
                    bits2
                )
                return Unit
            }
        }
    }
}
