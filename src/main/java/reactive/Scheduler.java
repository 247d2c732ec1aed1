/*
 * Minimal scheduler in which subclasses supply workers. Each one-shot schedule call creates a new
 * Worker and wraps the RxJavaPlugins-decorated task in a ScheduledRunnable. That wrapper disposes
 * the worker once the task finishes or throws. Worker.schedule and Scheduler.schedule both
 * delegate to scheduleAfter with a zero delay.
 */
package reactive;

import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import schedulers.ThreadWorker;

import java.util.concurrent.TimeUnit;

public abstract class Scheduler {
    public static abstract class Worker implements Disposable {
        public abstract Disposable scheduleAfter(Runnable run, long delay, TimeUnit unit);

        public Disposable schedule(Runnable run) {
          return scheduleAfter(run, 0, TimeUnit.NANOSECONDS);
        }

        /**
         * Converts wall-clock milliseconds and truncates; at 1500 ms, now(SECONDS) returns 1.
         */
        public long now(TimeUnit unit) {
          return unit.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
        }
    }
    public abstract Worker createWorker();

    public Disposable schedule(Runnable run) {
        return scheduleAfter(run, 0, TimeUnit.NANOSECONDS);
    }

    /**
     * Each call creates its own Worker, so disposing the returned handle disposes that worker
     * only. The worker runs the RxJavaPlugins.onSchedule result, not run itself.
     */
    public Disposable scheduleAfter(Runnable run, long delay, TimeUnit unit) {
        final Worker w = createWorker();

        final Runnable decoratedRun = RxJavaPlugins.onSchedule(run);

        ScheduledRunnable sr = new ScheduledRunnable(decoratedRun, w);

        w.scheduleAfter(sr, delay, unit);

        return sr;
    }

    /**
     * Ties one task to its own worker, so disposing the handle disposes that worker and isDisposed
     * reports the worker's state.
     */
    final static class ScheduledRunnable
    implements Disposable, Runnable {

        final Runnable task;

        final Worker worker;

        /**
         * Non-null only while run executes; it lets dispose detect a call made from the task's own
         * thread.
         */
        Thread runner;

        ScheduledRunnable(Runnable task, Worker worker) {
            this.task = task;
            this.worker = worker;
        }

        @Override
        public void dispose() {
            // disposed from inside the running task itself
            if (runner == Thread.currentThread()) {
                // On that thread, a ThreadWorker is shut down instead of disposed; other worker
                // types fall through to dispose.
                if (worker instanceof ThreadWorker) {
                    ((ThreadWorker)worker).shutdown();
                    return;
                }
            }
            worker.dispose();
        }

        @Override
        public boolean isDisposed() {
            return worker.isDisposed();
        }

        @Override
        public void run() {
            runner = Thread.currentThread();
            try {
                task.run();
            } finally {
                // Sits in finally, so the worker is released even if the task throws. runner is
                // cleared only after dispose, so dispose still sees the running thread.
                dispose();
                runner = null;
            }
        }

    }

    /**
     * Reads the rx2.scheduler.drift-tolerance system property in minutes, defaulting to 15, which
     * is 900,000,000,000 ns.
     */
    static final long driftToleranceNanos
            = TimeUnit.MINUTES.toNanos(Long.getLong("rx2.scheduler.drift-tolerance", 15));


}
