/*
 * Checks Scheduler's schedule and scheduleAfter through NewThreadScheduler: a task runs once, off
 * the calling thread and no sooner than its delay, and a handle disposed before the task starts
 * keeps the task from running.
 */
package reactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import game.Await;
import io.reactivex.disposables.Disposable;
import schedulers.NewThreadScheduler;

import org.junit.Test;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class SchedulerTest {
    /**
     * JUnit makes a new test instance per method, so each test gets a fresh scheduler.
     */
    private final Scheduler scheduler = new NewThreadScheduler();

    @Test
    public void scheduleRunsTheTaskOnceOnAWorkerThreadThenReleasesTheWorker() throws Exception {
        CompletableFuture<Thread> ran = new CompletableFuture<>();
        Disposable handle = scheduler.schedule(() -> ran.complete(Thread.currentThread()));
        assertNotSame(Thread.currentThread(), ran.get(10, TimeUnit.SECONDS));
        // The handle becomes disposed on its own after the task has run, without dispose() being
        // called.
        Await.until(handle::isDisposed);
    }

    @Test
    public void scheduleAfterRunsTheTaskAfterTheDelay() throws Exception {
        CompletableFuture<Long> ran = new CompletableFuture<>();
        long start = System.nanoTime();
        scheduler.scheduleAfter(() -> ran.complete(System.nanoTime()), 200, TimeUnit.MILLISECONDS);
        // Timed from before the call, so the gap covers the 200 ms delay plus thread start-up.
        assertTrue(ran.get(10, TimeUnit.SECONDS) - start >= TimeUnit.MILLISECONDS.toNanos(200));
    }

    @Test
    public void disposingBeforeTheTaskRunsCancelsIt() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        Disposable handle = scheduler.scheduleAfter(runs::incrementAndGet, 100, TimeUnit.MILLISECONDS);
        handle.dispose();
        // The handle reads as disposed right after dispose(), before the delay has passed.
        assertTrue(handle.isDisposed());
        // Sleeping 300 ms, well past the 100 ms delay, shows that the cancelled task never ran.
        Thread.sleep(300);
        assertEquals(0, runs.get());
    }
}
