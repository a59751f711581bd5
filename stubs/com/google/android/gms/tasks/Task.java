// Stand-in for Play services' tasks, as the ML Kit and Wearable stand-ins hand out their results. See README.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Work done on a background thread; its listeners are called on the main thread. */
public class Task<T> {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnSuccessListener<? super T> onSuccess;
    private OnFailureListener onFailure;
    private boolean done;
    private T result;
    private Exception error;
    /** Counted down when the work is over, before the listeners hear of it (Tasks.await). */
    final CountDownLatch computed = new CountDownLatch(1);
    T computedValue;
    Exception computedError;

    public static <T> Task<T> call(Callable<T> work) {
        Task<T> task = new Task<>();
        WORKER.execute(() -> {
            try {
                T value = work.call();
                task.computedValue = value;
                task.computed.countDown();
                task.main.post(() -> task.finish(value, null));
            } catch (Exception e) {
                task.computedError = e;
                task.computed.countDown();
                task.main.post(() -> task.finish(null, e));
            }
        });
        return task;
    }

    private void finish(T value, Exception e) {
        done = true;
        result = value;
        error = e;
        deliver();
    }

    private void deliver() {
        if (!done) return;
        if (error == null && onSuccess != null) onSuccess.onSuccess(result);
        if (error != null && onFailure != null) onFailure.onFailure(error);
    }

    public boolean isComplete() {
        return done;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        onSuccess = listener;
        deliver();
        return this;
    }

    /** The activity's listeners: here they are kept like the others. */
    public Task<T> addOnSuccessListener(Activity activity, OnSuccessListener<? super T> listener) {
        return addOnSuccessListener(listener);
    }

    public Task<T> addOnFailureListener(Activity activity, OnFailureListener listener) {
        return addOnFailureListener(listener);
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        onFailure = listener;
        deliver();
        return this;
    }
}
