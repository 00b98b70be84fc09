/*
 * Wraps one of four deferred computations in a Callable so it can be handed to an executor or task
 * API. Three untyped slots carry the arguments, and kind chooses how call casts and uses them. The
 * meaning and order of the slots differ per kind, so the creator must fill them in the order the
 * matching branch reads them.
 */
package app.dispatch5;

import android.graphics.Point;
import android.view.Display;

import androidx.work.impl.WorkDatabase;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Transaction;
import com.google.firebase.firestore.TransactionOptions;
import com.google.firebase.firestore.core.FirestoreClient;
import com.google.firebase.firestore.util.Function;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import work.WorkTracker;

import yads.ut2;

public final class CallableTask implements Callable {

    /**
     * Positional arguments. For kind 2 the FirestoreClient is read from first but passed last to
     * FirestoreClient.b.
     */
    public final Object first, second, third;
    public final int kind;

    public CallableTask(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0:
                return ut2.a((Display) this.first, (Point) this.second, (ut2) this.third);
            case 1:
                FirebaseFirestore firebaseFirestore = (FirebaseFirestore) this.first;
                return FirebaseFirestore.j(firebaseFirestore, (Transaction.Function) this.second, (com.google.firebase.firestore.core.Transaction) this.third);
            case 2:
                FirestoreClient firestoreClient = (FirestoreClient) this.first;
                return FirestoreClient.b((TransactionOptions) this.second, (Function) this.third, firestoreClient);
            // Any kind other than 0, 1 or 2 lands here. It appends the results of v().q(str) to
            // the caller-supplied list as a side effect, then returns u().h(str), so the caller
            // gets two outputs from one call.
            default:
                WorkTracker tracker = (WorkTracker) this.first;
                ArrayList arrayList = (ArrayList) this.second;
                String str = (String) this.third;
                WorkDatabase workDatabase = tracker.database;
                arrayList.addAll(workDatabase.v().q(str));
                return workDatabase.u().h(str);
        }
    }
}
