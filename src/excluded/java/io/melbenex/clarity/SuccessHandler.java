/*
 * Implements the Play services OnSuccessListener by casting the stored target to the callback type
 * the chosen kind expects. It passes that target, with the untouched result object, to a
 * MainActivity or MainActivityKt handler. The cast happens only when a result arrives, so a target
 * that does not match its kind fails then, not at construction.
 */
package io.melbenex.clarity;

import I3.i_2;
import N9.c_2;

import com.velvovik.internal.services.a_2;
import com.google.android.gms.tasks.OnSuccessListener;

// Routes a task result to the handler selected by kind.
public final class SuccessHandler implements OnSuccessListener {
    public final int kind;
    public final c_2 target;

    public SuccessHandler(c_2 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onSuccess(Object obj) {
        switch (this.kind) {
            case 0:
                MainActivity.onActivityCallbackSuccess((ActivityCallback) this.target, obj);
                return;
            case 1:
                // Here a_2 is the type imported from the services package, not the N9.a_2 used
                // elsewhere.
                MainActivity.onAdsServiceSuccess((a_2) this.target, obj);
                return;
            case 2:
                // Kinds 2 and 6 both expect a ResultCallback but route to different handlers, and
                // so do 7 and 10 with a SwitchedFirestoreCallback. The kind number, not the target
                // type, decides the handler.
                MainActivityKt.deliverResult((ResultCallback) this.target, obj);
                return;
            case 3:
                MainActivityKt.deliverTaskResult((TaskResultCallback) this.target, obj);
                return;
            case 4:
                MainActivityKt.forwardResult((ValueCallback) this.target, obj);
                return;
            case 5:
                MainActivityKt.dispatchResult((SingleArgDispatcher) this.target, obj);
                return;
            case 6:
                MainActivityKt.deliverLoadedResult((ResultCallback) this.target, obj);
                return;
            case 7:
                MainActivityKt.deliverSnapshot((SwitchedFirestoreCallback) this.target, obj);
                return;
            case 8:
                MainActivityKt.dispatchMultiResult((MultiDispatchFunction) this.target, obj);
                return;
            case 9:
                MainActivityKt.deliverSwitchedResult((SwitchedCallback1) this.target, obj);
                return;
            case 10:
                MainActivityKt.deliverFirestoreResult((SwitchedFirestoreCallback) this.target, obj);
                return;
            case 11:
                MainActivityKt.deliverQueryResult((FirestoreQueryCallback) this.target, obj);
                return;
            case 12:
                MainActivityKt.forwardLibraryResult((i_2) this.target, obj);
                return;
            // Kind 13 and any unmatched value take this path and need a G3.x_2 target.
            default:
                MainActivityKt.forwardRepositoryResult((G3.x_2) this.target, obj);
                return;
        }
    }
}
