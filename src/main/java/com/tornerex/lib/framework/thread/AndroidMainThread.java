/*
 * Supplies the Android main-thread RxJava scheduler as the post-execution thread.
 */
package com.tornerex.lib.framework.thread;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;

public class AndroidMainThread implements PostExecutionThread {
    @Override
    public Scheduler getScheduler() {
        return AndroidSchedulers.mainThread();
    }
}
