/*
 * Compares two objects by the strategy that kind selects, with source holding whatever that
 * strategy needs, so source's type has to match kind or the cast in that branch throws
 * ClassCastException. Kind 0 chains key extractors, kind 2 orders by an integer sort key, kinds 3
 * and 4 read a Number from a two-argument lambda, and the remaining kinds hand source and both
 * objects to a helper.
 */
package app.query.compare;

import sorting.SortKeyProvider;

import functions.ComposeLambdaTwoArg;
import functions.OneArgFunction;

import app.util.Utils2;

import com.google.firebase.firestore.core.DocumentViewChange;
import com.google.firebase.firestore.core.View;
import com.google.firebase.firestore.model.Document;
import com.google.firebase.firestore.model.DocumentSet;
import com.dravivan.sdk.video.exo.mediacodec.c0_2;
import com.dravivan.sdk.video.exo.mediacodec.d0_2;

import coroutines.ComparatorLambda;

import java.util.Comparator;

import yads.wl1;
import yads.xl1;

public final class ChainedComparator implements Comparator {
    public final int kind; // discriminator
    public final Object source;

    public ChainedComparator(final Object source, final int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final int compare(final Object first, final Object second) {
        switch (this.kind) {
            // Extractors are tried in array order and the first non-zero result wins, so for keys
            // (1, x) against (1, y) the second extractor decides; an empty array returns 0.
            case 0: {
                final OneArgFunction[] sources = (OneArgFunction[]) this.source;
                int result = 0;
                for (final OneArgFunction transform : sources) {
                    result = Utils2.nullsFirstCompare(
                            (Comparable) transform.invoke(first),
                            (Comparable) transform.invoke(second));
                    if (result != 0) {
                        return result;
                    }
                }
                return result;
            }
            case 1:
                return xl1.a((wl1) this.source, first, second);
            case 2: {
                final SortKeyProvider provider = (SortKeyProvider) this.source;
                // Second's key minus first's key puts larger keys first: keys 5 and 2 give 2 - 5 =
                // -3, so the 5 sorts ahead.
                return provider.sortKey(second) - provider.sortKey(first);
            }
            case 3:
                return ((Number) ((ComposeLambdaTwoArg) this.source).invoke(first, second)).intValue();
            case 4:
                return ((Number) ((ComparatorLambda) this.source).invoke(first, second)).intValue();
            case 5:
                return View.a(
                        (View) this.source,
                        (DocumentViewChange) first,
                        (DocumentViewChange) second);
            case 6:
                return DocumentSet.a(
                        (Comparator) this.source,
                        (Document) first,
                        (Document) second);
            // Every kind outside 0 to 6, negatives included, lands here.
            default:
                return d0_2.a(
                        (c0_2) this.source,
                        first,
                        second);
        }
    }
}
