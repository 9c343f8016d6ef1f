/*
 * Abstracts which RxJava scheduler results are delivered on after work.
 */
package com.tornerex.lib.framework.thread;

import rx.Scheduler;

public interface PostExecutionThread {

    Scheduler getScheduler();
}
