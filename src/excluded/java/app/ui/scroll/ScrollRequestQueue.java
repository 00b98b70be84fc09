/*
 * Collects pending entries in an ObjectVector and settles them together: cancelAll cancels each
 * entry's continuation with one shared cause, and resumeAll resumes each with unit and then
 * empties the vector. Both calls read entries as SourceConfig.
 */
package app.ui.scroll;

import java.util.concurrent.CancellationException;

import requests.Request;

import concurrency.CancellableContinuation;

import assertions.Assertions;

import collection.ObjectVector;

import helpers.AdLog;

import ranges.IntRange;

import core.ComposableResult;

public final class ScrollRequestQueue {
    public final ObjectVector requests;

    /**
     * Kind 1 backs the vector with a Request array and every other kind with SourceConfig; both
     * start with 16 slots.
     */
    public ScrollRequestQueue(final int kind) {
        switch (kind) {
            default:
            case 0:
                this.requests = new ObjectVector(new SourceConfig[16]);
                break;
            case 1:
                this.requests = new ObjectVector(new Request[16]);
                break;
        }
    }

    public void cancelAll(final CancellationException cause) {
        final ObjectVector continuations = this.requests;
        final int size = continuations.size;
        // Continuations are copied out before any cancel because the check below expects
        // cancelling to remove entries, which would shift the vector under a direct walk.
        final CancellableContinuation[] elements = new CancellableContinuation[size];
        for (int i = 0; i < size; i = i + 1) {
            elements[i] = ((SourceConfig) continuations.elements[i]).continuation;
        }

        for (int i = 0; i < size; i = i + 1) {
            elements[i].cancel(cause);
        }

        if (this.requests.size != 0) {
            Assertions.fail("uncancelled requests present");
        }
    }

    public void resumeAll() {
        final ObjectVector pending = this.requests;
        final IntRange range = AdLog.until(0, pending.size);
        final int start = range.first;
        final int end = range.last;
        if (start <= end) {
            int current = start;
            while (true) {
                ((SourceConfig) pending.elements[current]).continuation.resumeWith(ComposableResult.INSTANCE);
                if (current == end) break;
                current = current + 1;
            }
        }

        // Only resumeAll clears the vector here; cancelAll leaves removal to the cancellations.
        pending.clear();
    }
}
