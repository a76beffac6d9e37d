/* Stand-in for Google Play services' Task: an already finished result or failure. */
package com.google.android.gms.tasks;

public class Task<T> {
    private final T result;
    private final Exception failure;

    public Task(T result) {
        this.result = result;
        this.failure = null;
    }

    public Task(Exception failure) {
        this.result = null;
        this.failure = failure;
    }

    public <X extends Throwable> T getResult(Class<X> type) throws X {
        if (failure != null) {
            if (type.isInstance(failure)) {
                throw type.cast(failure);
            }
            // Other failure types throw IllegalStateException here; Play services throws
            // RuntimeExecutionException.
            throw new IllegalStateException(failure);
        }
        return result;
    }
}
