/*
 * Serves two unrelated roles through shared Object fields. As a Firestore Transaction.Function it
 * runs a snapshot transaction; as a CallbackToFutureAdapter.Resolver it queues work on an executor
 * that receives the future's completer. Each constructor fills the fields with different types, so
 * only the method matching the constructor used may be called. Calling the other method throws
 * ClassCastException on its casts.
 */
package io.melbenex.clarity;

import N9.a_2;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;

import j4.v_2;

import java.util.concurrent.Executor;

public final class TransactionTask implements Transaction.Function, CallbackToFutureAdapter.Resolver {
    public final Object payload;
    public final Object source;
    public final Object target;
    public final Object extra;
    public final String key;

    /**
     * Resolver form: payload holds the Executor, source the v_2 value, target the a_2 function and
     * extra the F_2 target. key keeps the string.
     */
    public TransactionTask(Executor executor, v_2 paltoSequence, String str, a_2 noArgFunction, androidx.lifecycle.F_2 lifecycleTarget) {
        this.payload = executor;
        this.source = paltoSequence;
        this.key = str;
        this.target = noArgFunction;
        this.extra = lifecycleTarget;
    }

    /**
     * Transaction form: payload holds the DocumentSnapshot and key the first string. source,
     * target and extra hold the remaining three strings in parameter order.
     */
    public TransactionTask(DocumentSnapshot snapshot, String str, String str2, String str3, String str4) {
        this.payload = snapshot;
        this.key = str;
        this.source = str2;
        this.target = str3;
        this.extra = str4;
    }

    @Override
    public Object apply(Transaction transaction) throws FirebaseFirestoreException {
        // Firestore invokes apply inside the transaction. A FirebaseFirestoreException from the
        // helper propagates out and fails that transaction.
        return MainActivityKt.runSnapshotTransaction((DocumentSnapshot) this.payload, this.key, (String) this.source, (String) this.target, (String) this.extra, transaction);
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer signalListener) {
        ((Executor) this.payload).execute(new com.applovin.impl.H_2((v_2) this.source, this.key, (a_2) this.target, (androidx.lifecycle.F_2) this.extra, signalListener, 10));
        // The completer goes into the queued task rather than being completed here, so this method
        // returns before the future resolves. CallbackToFutureAdapter uses the returned object
        // only as the future's debug tag.
        return z9.B_2.a;
    }
}
