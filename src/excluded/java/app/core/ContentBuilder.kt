/*
 * Adapts a three-argument block into a four-argument function. It casts the arguments, discards
 * the index and fills in missing bits of the changed flags. Then, depending on what composerImpl.K
 * returns, it either runs the block with the scope, composer and flag bits 1 to 3, or calls
 * composerImpl.N. Both variants follow the same steps and differ only in the type the scope is
 * cast to.
 */
package app.core

import kotlin.jvm.internal.Lambda

class ContentBuilder(
    val block: (Any?, Any?, Any?) -> Any?,
    val variant: Int
) : Lambda<Any>(4), (Any?, Any?, Any?, Any?) -> Any {
    override fun invoke(scopeArg: Any?, indexArg: Any?, composerArg: Any?, changedArg: Any?): Any {
        return when (variant) {
            0 -> {
                val scope = scopeArg as ContentScope
                (indexArg as Number).toInt()
                val composer = composerArg as a0.l
                var changed = (changedArg as Number).toInt()
                // When bits 1 and 2 are both clear, one of them is set from g(scope): for example,
                // 0 becomes 4 if g returns true and 2 if it returns false.
                if ((changed and 6) == 0) {
                    changed = changed or (if ((composer as a0.o_2).g(scope)) 4 else 2)
                }
                val composerImpl = composer as a0.o_2
                // With changed = 4, changed and 0x83 is 0, not 130, so K gets true as its second
                // argument and 0 as its first; the block then receives 4.
                if (composerImpl.K(changed and 1, (changed and 0x83) != 130)) {
                    block(scope, composerImpl, changed and 0xe)
                } else {
                    composerImpl.N()
                }
                Unit
            }
            else -> {
                // Every variant other than 0 lands here and expects a K.m scope.
                val itemScope = scopeArg as K.m
                (indexArg as Number).toInt()
                val composer = composerArg as a0.l
                var changed = (changedArg as Number).toInt()
                if ((changed and 6) == 0) {
                    changed = changed or (if ((composer as a0.o_2).g(itemScope)) 4 else 2)
                }
                val composerImpl = composer as a0.o_2
                if (composerImpl.K(changed and 1, (changed and 0x83) != 130)) {
                    block(itemScope, composerImpl, changed and 0xe)
                } else {
                    composerImpl.N()
                }
                Unit
            }
        }
    }
}
