/*
 * Reads a value through the bound receiver, picking the access path by variant.
 */
package app.core

import a0.I0_2
import r0.k_2

class ReceiverValueGetter(
    flags: Int, val variant: Int,
    owner: Class<*>,
    boundReceiver: Any?, name: String, signature: String
) : kotlin.jvm.internal.s_2(boundReceiver, owner, name, signature, flags) {
    override fun get(): Any? {
        return when (variant) {
            0 -> (receiver as I0_2).value
            1 -> (receiver as I0_2).value
            2 -> (receiver as I0_2).value
            3 -> (receiver as I0_2).value
            4 -> (receiver as I0_2).value
            // Returns the receiver's simple class name; a null receiver throws here.
            5 -> receiver!!::class.java.simpleName
            else -> (receiver as k_2).f.H0()
        }

    }
}
