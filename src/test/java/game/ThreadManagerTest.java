/*
 * Checks ThreadManager's five pools: a task started on each runs on a thread named after the pool
 * with a number, at that pool's Android thread priority, and the caller's own priority is left
 * unchanged. The WithResult variants return the task's value, so they wait for it to finish, and
 * they give null when the task throws.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class ThreadManagerTest {
    @Test
    public void eachPoolRunsItsTasksOnItsOwnThreadsAndWithResultGivesTheTasksValue() throws Exception {
        runsOn("HTTP", Process.THREAD_PRIORITY_DEFAULT, ThreadManager::startHttpExecutor);
        runsOn("LOG", Process.THREAD_PRIORITY_LOWEST, ThreadManager::startLogExecutor);
        runsOn("MISC", Process.THREAD_PRIORITY_LESS_FAVORABLE, ThreadManager::startMiscExecutor);
        runsOn("DB", Process.THREAD_PRIORITY_BACKGROUND, ThreadManager::startDbExecutor);
        runsOn("VIEW_LOG", Process.THREAD_PRIORITY_LOWEST, ThreadManager::startViewLogExecutor);
        // The test thread still has the default priority, so the pools change priority on their
        // own threads only.
        assertEquals(Process.THREAD_PRIORITY_DEFAULT, Process.getThreadPriority(Process.myTid()));
        assertTrue(ThreadManager.startDbExecutorWithResult(() -> Thread.currentThread().getName()).startsWith("DB #"));
        assertTrue(ThreadManager.startMiscExecutorWithResult(() -> Thread.currentThread().getName()).startsWith("MISC #"));
        // A throwing task gives null rather than passing the exception on to the caller.
        assertNull(ThreadManager.startDbExecutorWithResult(() -> {
            throw new IllegalStateException();
        }));
        assertNull(ThreadManager.startMiscExecutorWithResult(() -> {
            throw new IllegalStateException();
        }));
    }

    /**
     * The task reports its own thread's name and priority through a future, since they must be
     * read on the pool thread; the wait is bounded by 10 seconds.
     */
    private static void runsOn(String type, int priority, Consumer<Runnable> start) throws Exception {
        CompletableFuture<String> thread = new CompletableFuture<>();
        start.accept(() -> thread.complete(Thread.currentThread().getName() + " " + Process.getThreadPriority(Process.myTid())));
        String nameAndPriority = thread.get(10, TimeUnit.SECONDS);
        // The pattern is the type, " #", one or more digits, a space and the priority, for example
        // "DB #1 10", where THREAD_PRIORITY_BACKGROUND is 10; the text also serves as the failure
        // message.
        assertTrue(nameAndPriority, nameAndPriority.matches(type + " #\\d+ " + priority));
    }
}
