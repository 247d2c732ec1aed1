/*
 * Keeps one process-wide set of five thread pools, created when the class loads, and sends tasks
 * to them by kind of work through static start methods. Each start method first checks that the
 * singleton and its pool still exist and still accept work; if not, the task is dropped without
 * any error. The WithResult variants block the caller until the task finishes and return null when
 * there is no pool or the task fails. After destroy() shuts every pool down and clears the
 * singleton, each start method does nothing and getInstance returns null. No shown code creates
 * the singleton again.
 */
package game;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadManager {
    /**
     * Idle timeout for the HTTP pool; it applies only to threads beyond the core size, and that
     * pool's core and maximum sizes are equal.
     */
    private static final int KEEP_HTTP_ALIVE_SECONDS = 30;
    private static final int KEEP_LOG_ALIVE_SECONDS = 10;
    /**
     * Static fields initialize in textual order, so these factories are ready before the static
     * block below runs the constructor that uses them.
     */
    private static final MzThreadFactory httpThreadFactory =  new MzThreadFactory(MzThreadFactory.THREAD_TYPE.HTTP);
    private static final MzThreadFactory logThreadFactory =  new MzThreadFactory(MzThreadFactory.THREAD_TYPE.LOG);
    private static final MzThreadFactory miscThreadFactory =  new MzThreadFactory(MzThreadFactory.THREAD_TYPE.MISC);
    private static final MzThreadFactory dbThreadFactory =  new MzThreadFactory(MzThreadFactory.THREAD_TYPE.DB);
    private static final MzThreadFactory viewLogThreadFactory = new MzThreadFactory(MzThreadFactory.THREAD_TYPE.VIEW_LOG);

    private ExecutorService httpExecutor;
    private ExecutorService logExecutor;
    private ExecutorService dbExecutor;
    private ExecutorService miscExecutor;
    private ExecutorService viewLogExecutor;

    /**
     * Created eagerly in the static block and cleared only by destroy(), which is how the static
     * start methods learn the pools are gone.
     */
    private static ThreadManager instance;
    static {
        instance = new ThreadManager();
    }
    private ThreadManager() {
        Runtime runtime = Runtime.getRuntime();
        final int maxCoreCount = runtime.availableProcessors();
        // Example with 8 processors: HTTP and misc get 9 threads each, log gets ceil(8/2.0)=4, DB
        // gets 1 and view-log a fixed 5; with 1 processor log still gets ceil(0.5)=1.
        final int maxHttpCoreCount = maxCoreCount + 1;
        // The unbounded LinkedBlockingQueue means extra tasks wait in line instead of being
        // rejected, so the pool never grows past its core size.
        httpExecutor = new ThreadPoolExecutor(maxHttpCoreCount, maxHttpCoreCount,
                KEEP_HTTP_ALIVE_SECONDS, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), httpThreadFactory);
        final int maxLogCoreCount = (int) Math.ceil(maxCoreCount / 2.0);
        logExecutor = new ThreadPoolExecutor(maxLogCoreCount, maxLogCoreCount,
                KEEP_LOG_ALIVE_SECONDS, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), logThreadFactory);
        // One thread, so DB tasks run one at a time in the order they were submitted.
        dbExecutor = Executors.newSingleThreadExecutor(dbThreadFactory);
        miscExecutor = Executors.newFixedThreadPool(maxHttpCoreCount, miscThreadFactory);
        viewLogExecutor = Executors.newFixedThreadPool(5, viewLogThreadFactory);
    }

    public static ThreadManager getInstance() {
        return instance;
    }

    public static void startDbExecutor(Runnable runnable) {
        if (instance != null && instance.dbExecutor != null && !instance.dbExecutor.isShutdown() && !instance.dbExecutor.isTerminated()) {
            instance.dbExecutor.execute(runnable);
        }
    }
    /**
     * Blocks until the callable finishes and returns its value. Null is returned when the pool is
     * gone, the callable throws, or the wait is interrupted, so a null result cannot be told apart
     * from a callable that returned null. The pool has one thread, so calling this from a task
     * already running on it would wait forever.
     */
    public static <T>T startDbExecutorWithResult(Callable<T> callable) {
        if (instance != null && instance.dbExecutor != null && !instance.dbExecutor.isShutdown() && !instance.dbExecutor.isTerminated()) {
            Future<T> future = instance.dbExecutor.submit(callable);
            try {
                return future.get();
            } catch (ExecutionException | InterruptedException e) {
                // nothing
            }
        }
        return null;
    }

    public static void startHttpExecutor(Runnable runnable) {
        if (instance != null && instance.httpExecutor != null && !instance.httpExecutor.isShutdown() && !instance.httpExecutor.isTerminated()) {
            instance.httpExecutor.execute(runnable);
        }
    }

    public static void startLogExecutor(Runnable runnable) {
        if (instance != null && instance.logExecutor != null && !instance.logExecutor.isShutdown() && !instance.logExecutor.isTerminated()) {
            instance.logExecutor.execute(runnable);
        }
    }

    public static void startMiscExecutor(Runnable runnable) {
        if (instance != null && instance.miscExecutor != null && !instance.miscExecutor.isShutdown() && !instance.miscExecutor.isTerminated()) {
            instance.miscExecutor.execute(runnable);
        }
    }
    /**
     * Same blocking contract and null cases as startDbExecutorWithResult, but runs on the larger
     * misc pool.
     */
    public static <T>T startMiscExecutorWithResult(Callable<T> callable) {
        if (instance != null && instance.miscExecutor != null && !instance.miscExecutor.isShutdown() && !instance.miscExecutor.isTerminated()) {
            Future<T> future = instance.miscExecutor.submit(callable);
            try {
                return future.get();
            } catch (ExecutionException | InterruptedException e) {
                // nothing
            }
        }
        return null;
    }

    public static void startViewLogExecutor(Runnable runnable) {
        if (instance != null && instance.viewLogExecutor != null && !instance.viewLogExecutor.isShutdown() && !instance.viewLogExecutor.isTerminated()) {
            instance.viewLogExecutor.execute(runnable);
        }
    }

    /**
     * shutdownNow interrupts running tasks and discards queued ones. If destroy is called again
     * through a reference kept earlier, the pools are already null, and the resulting
     * NullPointerException is swallowed by the catch.
     */
    public void destroy() {
        synchronized (ThreadManager.class) {
            try {
                httpExecutor.shutdownNow();
                logExecutor.shutdownNow();
                miscExecutor.shutdownNow();
                dbExecutor.shutdownNow();
                viewLogExecutor.shutdownNow();

                httpExecutor = null;
                logExecutor = null;
                miscExecutor = null;
                dbExecutor = null;
                viewLogExecutor = null;
                instance = null;
            } catch (Exception e1) {
                // 不处理
            }
        }
    }
}
