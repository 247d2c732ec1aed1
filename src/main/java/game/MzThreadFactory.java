/*
 * Thread factory that names each thread by its type and a per-factory counter, such as "HTTP #1"
 * and then "HTTP #2". Each thread sets its own Android priority before running its task. Every
 * thread gets the factory's uncaught-exception handler, so uncaught errors go to that handler
 * instead of the default one.
 */
package game;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class MzThreadFactory implements ThreadFactory {
    private THREAD_TYPE mType;
    /**
     * Starts at 1; it is atomic because an executor can call newThread from several threads at
     * once.
     */
    private final AtomicInteger mCount = new AtomicInteger(1);

    public MzThreadFactory(THREAD_TYPE type) {
        mType = type;
    }

    /**
     * VIEW_LOG shares LOG's lowest priority.
     */
    public enum THREAD_TYPE {
        HTTP,
        LOG,MISC,DB,VIEW_LOG
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // Process.setThreadPriority acts on the thread that calls it, so each new thread sets its
        // own priority before it runs its tasks.
        Thread ret = new Thread(() -> {
            switch (mType){
                case HTTP:
                    Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
                    break;
                case LOG:
                case VIEW_LOG:
                    Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
                    break;
                case MISC:
                    // Default priority is 0 and less-favorable is +1, so MISC threads run at 1,
                    // just below default.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT+Process.THREAD_PRIORITY_LESS_FAVORABLE);
                    break;
                case DB:
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    break;
            }
            runnable.run();
        }, mType.name() + " #" + mCount.getAndIncrement());// 这里可以更详细的设置线程名等等
        // Replaces the default per-thread handling, so uncaught exceptions on these threads reach
        // only the handler below.
        ret.setUncaughtExceptionHandler(mUncaughtExceptionHandler);
        return ret;
    }

    private final Thread.UncaughtExceptionHandler mUncaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            switch (mType){
                case HTTP:
                    break;
                case LOG:
                    break;
                case MISC:
                    break;
                case DB:
                    break;
            }

        }
    };

}
