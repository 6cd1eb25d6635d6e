// Stand-in for Google Play services Tasks: TaskCompletionSource, which the stand-in SDKs use to make and
// complete a Task. Listeners run on the main looper (posted), once the task is complete.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TaskCompletionSource<TResult> {
    private final TaskImpl<TResult> task = new TaskImpl<TResult>();

    public Task<TResult> getTask() {
        return task;
    }

    /** The result itself is not kept: no caller reads it. */
    public void setResult(TResult result) {
        task.complete(null);
    }

    public void setException(Exception e) {
        task.complete(e);
    }

    private static final class TaskImpl<TResult> extends Task<TResult> {
        private final Handler main = new Handler(Looper.getMainLooper());
        private final List<OnCompleteListener<TResult>> listeners = new ArrayList<OnCompleteListener<TResult>>();
        private boolean complete;
        private Exception exception;

        synchronized void complete(Exception e) {
            complete = true;
            exception = e;
            for (OnCompleteListener<TResult> l : listeners) {
                post(l);
            }
            listeners.clear();
        }

        private void post(final OnCompleteListener<TResult> listener) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(TaskImpl.this);
                }
            });
        }

        @Override
        public synchronized boolean isSuccessful() {
            return complete && exception == null;
        }

        @Override
        public synchronized Exception getException() {
            return exception;
        }

        @Override
        public synchronized Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
            if (complete) {
                post(listener);
            } else {
                listeners.add(listener);
            }
            return this;
        }
    }
}
