// Stand-in for Play services' tasks, as the ML Kit and Wearable stand-ins hand out their results. See README.
package com.google.android.gms.tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public final class Tasks {
    private Tasks() {
    }

    /** The work on the given executor (here: the stand-in's own worker thread). */
    public static <T> Task<T> call(Executor executor, Callable<T> work) {
        return Task.call(work);
    }

    /** Waits, off the main thread, for the task's work; its failure comes as ExecutionException. */
    public static <T> T await(Task<T> task) throws ExecutionException, InterruptedException {
        task.computed.await();
        if (task.computedError != null) throw new ExecutionException(task.computedError);
        return task.computedValue;
    }
}
