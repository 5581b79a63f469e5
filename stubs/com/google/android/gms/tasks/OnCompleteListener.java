/* Stand-in for Google Play services Tasks (used by Firebase Auth), which no registry here serves.
 * See the README. */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
