// Stand-in for Google Play services' com.google.android.gms.tasks.Task: the outcome of an
// asynchronous call, a result or an exception, and the success listeners waiting for it.
package com.google.android.gms.tasks;

import java.util.ArrayList;

public class Task<TResult> {
    private boolean complete;
    private TResult result;
    private Exception exception;
    private final ArrayList<OnSuccessListener<? super TResult>> successListeners = new ArrayList<>();

    public synchronized boolean isComplete() { return complete; }

    public synchronized boolean isSuccessful() { return complete && exception == null; }

    public synchronized TResult getResult() { return result; }

    public synchronized Exception getException() { return exception; }

    /** Runs the listener at once when the task has already succeeded, else when it succeeds. */
    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        synchronized (this) {
            if (!complete) {
                successListeners.add(listener);
                return this;
            }
            if (exception != null) return this;
        }
        listener.onSuccess(result);
        return this;
    }

    boolean complete(TResult value, Exception error) {
        ArrayList<OnSuccessListener<? super TResult>> listeners;
        synchronized (this) {
            if (complete) return false;
            complete = true;
            result = value;
            exception = error;
            listeners = new ArrayList<>(successListeners);
            successListeners.clear();
        }
        if (error == null) {
            for (OnSuccessListener<? super TResult> listener : listeners) listener.onSuccess(value);
        }
        return true;
    }
}
