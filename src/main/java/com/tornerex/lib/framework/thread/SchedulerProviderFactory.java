/*
 * Enum singleton factory. Each call returns a new SchedulerProvider wrapping either Rx's io
 * scheduler or the scheduler of an AndroidMainThread.
 */
package com.tornerex.lib.framework.thread;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * Hands out the schedulers presenters run their work on and deliver their results on.
 */
public enum SchedulerProviderFactory {
    INSTANCE;

    /**
     * Background work: Rx's io pool, which grows as needed and reuses idle threads.
     */
    public SchedulerProvider createCommonSchedulerProvider() {
        return new SchedulerProvider() {
            @Override
            public Scheduler getScheduler() {
                return Schedulers.io();
            }
        };
    }

    /**
     * Delivery on the Android main thread.
     */
    public SchedulerProvider createAndroidMainSchedulerProvider() {
        // Created once per call and captured by the anonymous provider, so every getScheduler call
        // on that provider asks the same AndroidMainThread.
        final PostExecutionThread mainThread = new AndroidMainThread();
        return new SchedulerProvider() {
            @Override
            public Scheduler getScheduler() {
                return mainThread.getScheduler();
            }
        };
    }
}
