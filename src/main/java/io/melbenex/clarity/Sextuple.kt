/*
 * Holds six values of independent types, with data-class equality, copying and positional
 * destructuring.
 */
package io.melbenex.clarity

data class Sextuple<A, B, C, D, E, F>(
    val first: A,
    val second: B,
    val third: C,
    val fourth: D,
    val fifth: E,
    val sixth: F
)
