/*
 * Adapts one two-argument e_2 call into one of three static content functions, chosen by a branch
 * number fixed at construction. For branches 0 and 1 the target is cast to MainActivity, and for
 * any other value it is cast to KofiSubscription. Each branch must therefore be paired with a
 * target of the matching type, or invoke throws ClassCastException.
 */
package io.melbenex.clarity;

import N9.e_2;
import a0.l;

public final class ActionLambda implements e_2 {
    public final int branch;
    public final int index;
    public final Object target;

    /**
     * Parameter order is index, branch, target, while the fields are declared branch, index,
     * target. Swapping the two ints at a call site still compiles but picks the wrong content
     * function.
     */
    public ActionLambda(int index, int branch, Object target) {
        this.branch = branch;
        this.target = target;
        this.index = index;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Branch values other than 0 or 1, negatives included, fall to the default case. In every
        // case the same index is forwarded with the two cast call arguments.
        return switch (this.branch) {
            case 0 -> {
                MainActivity mainActivity = (MainActivity) this.target;
                yield MainActivity.indexedContent(mainActivity, this.index, (l) obj, (Integer) obj2);
            }
            case 1 -> {
                MainActivity mainActivity2 = (MainActivity) this.target;
                yield MainActivity.indexedRootContent(mainActivity2, this.index, (l) obj, (Integer) obj2);
            }
            default -> {
                KofiSubscription kofiSubscription = (KofiSubscription) this.target;
                yield MainActivityKt.kofiSubscriptionContent(kofiSubscription, this.index, (l) obj, (Integer) obj2);
            }
        };
    }
}
