/*
 * A Predicate over map entries or strings. Kinds 0 and 1 defer to qd0, kind 2 accepts entries
 * whose key is not null, and any other kind accepts any non-null value that casts to String.
 */
package app.dispatch5;

import java.util.Map;

import com.google.common.base.Predicate;

import yads.qd0;

public final class MapEntryPredicate implements Predicate {
    public final int kind;

    public MapEntryPredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean apply(Object value) {
        switch (kind) {
            case 0: {
                return qd0.a((Map.Entry) value);
            }            case 1: {
                return qd0.a((String) value);
            }            case 2: {
                // For example, an entry with a null key and value "x" gives false, while key "a"
                // with a null value gives true, since only the key is checked.
                return ((Map.Entry) value).getKey() != null;
            }            default: {
                return (String) value != null;
            }
        }
    }
}
