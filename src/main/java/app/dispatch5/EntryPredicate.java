/*
 * Tests values through rd0. Kind 0 treats the value as a map entry and any other kind as a string,
 * and that cast picks the rd0.a overload.
 */
package app.dispatch5;

import java.util.Map;

import yads.ph2;
import yads.rd0;

public final class EntryPredicate implements ph2 {
    public final int kind;

    public EntryPredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean apply(Object value) {
        switch (kind) {
            case 0: {
                return rd0.a((Map.Entry) value);
            }            default: {
                return rd0.a((String) value);
            }
        }
    }
}
