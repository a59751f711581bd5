// Stand-in for Play services' tasks, as the ML Kit stand-in hands out its results. See README.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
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

    public static <T> Task<T> call(Callable<T> work) {
        Task<T> task = new Task<>();
        WORKER.execute(() -> {
            try {
                T value = work.call();
                task.main.post(() -> task.finish(value, null));
            } catch (Exception e) {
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

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        onFailure = listener;
        deliver();
        return this;
    }
}
