/*
 * Returns RxJava's immediate scheduler, so work scheduled through this provider runs synchronously
 * on the calling thread.
 */
package com.tornerex.lib.framework.thread;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public class CurrentThread implements SchedulerProvider {
    @Override
    public Scheduler getScheduler() {
        return Schedulers.immediate();
    }
}
