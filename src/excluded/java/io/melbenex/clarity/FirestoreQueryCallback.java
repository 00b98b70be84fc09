/*
 * Has a single path with no kind switch. Every invoke casts the argument to a Firestore
 * QuerySnapshot and hands it, after the two stored ints and the FirebaseFirestore, to
 * MainActivityKt.onQuerySnapshot.
 */
package io.melbenex.clarity;

import N9.c_2;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

public final class FirestoreQueryCallback implements c_2 {
    public final int first;
    public final int second;
    public final FirebaseFirestore firestore;

    public FirestoreQueryCallback(int first, int second, FirebaseFirestore firestore) {
        this.first = first;
        this.second = second;
        this.firestore = firestore;
    }

    @Override
    public final Object invoke(Object obj) {
        FirebaseFirestore firestore = this.firestore;
        QuerySnapshot it = (QuerySnapshot) obj;
        return MainActivityKt.onQuerySnapshot(this.first, this.second, firestore, it);
    }
}
