/*
 * Each createWorker call returns a new ThreadWorker with its own executor; no worker is pooled or
 * reused.
 */
package schedulers;

import reactive.Scheduler;

/**
 * Gives each scheduled task a ThreadWorker, and so a thread, of its own.
 */
public class NewThreadScheduler extends Scheduler {
    @Override
    public Worker createWorker() {
        return new ThreadWorker();
    }
}
