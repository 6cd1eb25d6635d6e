// Stand-in for Google Play services Tasks: Task, the result of an asynchronous stand-in call (here only
// FirebaseAuth.signInWithCredential). Completed through TaskCompletionSource; complete listeners are posted
// on the main looper, also when added after completion.
package com.google.android.gms.tasks;

import android.app.Activity;

public abstract class Task<TResult> {
    public abstract boolean isSuccessful();

    public abstract Exception getException();

    /** The real SDK also drops the listener when the activity stops; the stand-in keeps it. */
    public abstract Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener);
}
