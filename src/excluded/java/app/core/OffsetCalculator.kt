/*
 * Computes padded, constrained dimensions and hands them to a layout call. The width and height
 * arguments are cast to numbers, offsetX and offsetY are added, and the sums go through i1.b_2.g
 * and i1.b_2.f with sizeConstraint. The results, A9.x_2.b and the placement block are passed to
 * layout.c.X, whose result is returned. All three variants run identical code.
 */
package app.core

import kotlin.jvm.internal.Lambda

class OffsetCalculator(
    val layout: L.w_2,
    val sizeConstraint: Long,
    val offsetX: Int,
    val offsetY: Int,
    val variant: Int
) : Lambda<Any>(3), (Any?, Any?, Any?) -> Any {
    override fun invoke(widthArg: Any?, heightArg: Any?, placementArg: Any?): Any {
        return when (variant) {
            0 -> {
                val width = (widthArg as Number).toInt()
                val height = (heightArg as Number).toInt()
                // Type erasure means this cast checks only that the argument is a one-argument
                // function, not its parameter types.
                val placement = placementArg as (Any?) -> Unit

                // For example, a width of 100 with offsetX 8 sends 108 to g along with
                // sizeConstraint. Very large inputs wrap around on Int overflow.
                val paddedWidth = width + offsetX
                val constrainedWidth = i1.b_2.g(paddedWidth, sizeConstraint)
                val constrainedHeight = i1.b_2.f(height + offsetY, sizeConstraint)
                layout.c.X(constrainedWidth, constrainedHeight, A9.x_2.b, placement)
            }
            // Same steps as variant 0.
            1 -> {
                val width = (widthArg as Number).toInt()
                val height = (heightArg as Number).toInt()
                val placement = placementArg as (Any?) -> Unit

                val paddedWidth = width + offsetX
                val constrainedWidth = i1.b_2.g(paddedWidth, sizeConstraint)
                val constrainedHeight = i1.b_2.f(height + offsetY, sizeConstraint)
                layout.c.X(constrainedWidth, constrainedHeight, A9.x_2.b, placement)
            }
            else -> {
                val width = (widthArg as Number).toInt()
                val height = (heightArg as Number).toInt()
                val placement = placementArg as (Any?) -> Unit

                val paddedWidth = width + offsetX
                val constrainedWidth = i1.b_2.g(paddedWidth, sizeConstraint)
                val constrainedHeight = i1.b_2.f(height + offsetY, sizeConstraint)
                layout.c.X(constrainedWidth, constrainedHeight, A9.x_2.b, placement)
            }
        }
    }
}
