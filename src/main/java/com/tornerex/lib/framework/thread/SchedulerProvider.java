/*
 * Hands out an RxJava Scheduler, so callers can swap threading strategies.
 */
package com.tornerex.lib.framework.thread;

import rx.Scheduler;

public interface SchedulerProvider {
    public Scheduler getScheduler();
}
