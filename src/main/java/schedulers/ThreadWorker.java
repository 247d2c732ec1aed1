/*
 * Backs a worker with a single-thread scheduled executor; each scheduleAfter call queues one task
 * on it and returns a handle bound to that task's Future.
 */
package schedulers;

import io.reactivex.disposables.Disposable;
import reactive.Scheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs its tasks on one thread of its own. dispose() interrupts the running task and drops queued
 * ones; shutdown() lets the running task finish and takes no new ones.
 */
public class ThreadWorker extends Scheduler.Worker {
    /**
     * The one thread is made on the first task and stays until shutdown() or dispose() ends the
     * executor.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    @Override
    public Disposable scheduleAfter(Runnable run, long delay, TimeUnit unit) {
        final Future<?> future = executor.schedule(run, delay, unit);
        return new Disposable() {
            @Override
            public void dispose() {
                // cancel(true) interrupts the task if it is running; a task that has not started
                // yet never runs.
                future.cancel(true);
            }

            @Override
            public boolean isDisposed() {
                // isDone is also true once the task has finished normally, so the handle reads as
                // disposed after the run even if dispose() was never called.
                return future.isDone();
            }
        };
    }

    public void shutdown() {
        executor.shutdown();
    }

    @Override
    public void dispose() {
        executor.shutdownNow();
    }

    @Override
    public boolean isDisposed() {
        // True after either shutdown() or dispose(), even while a task started before shutdown()
        // is still running.
        return executor.isShutdown();
    }
}
