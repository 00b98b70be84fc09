/*
 * Builds a k0.w_2 from w0_2.k, calls e() on it and returns it, with INSTANCE shared.
 */
package animation

import kotlin.jvm.internal.Lambda

class StoreFactoryLambda(arity: Int) : Lambda<Any?>(arity), () -> Any? {

    override fun invoke(): Any? = k0.w_2(w0_2.k).apply {
        e()
    }

    companion object {
        @JvmField
        val INSTANCE = StoreFactoryLambda(0)
    }
}
