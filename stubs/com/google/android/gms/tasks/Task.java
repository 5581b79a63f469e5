/* Stand-in for Google Play services Tasks (used by Firebase Auth), which no registry here serves.
 * See the README. */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

/** A task that is already finished: listeners hear of it on the main Looper. */
public class Task<TResult> {

    private final boolean successful;

    public Task(boolean successful) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }
}
