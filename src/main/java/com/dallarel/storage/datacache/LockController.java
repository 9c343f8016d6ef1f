/*
 * Deprecated process-wide mutex: one lazily created instance holds a single ReentrantLock that
 * SvnSubmitController takes around each database call.
 */
package com.dallarel.storage.datacache;

import com.dallarel.util.debug.Dbg;

import java.util.concurrent.locks.ReentrantLock;

@Deprecated
public class LockController {

	public static final String TAG = "LockController";
	private static LockController instance = null;
	private ReentrantLock lock = new ReentrantLock();
	private LockController() {}
	public static LockController getInstance() {
		if (instance == null) {
			synchronized (LockController.class) {
				if (instance == null) {
					instance = new LockController();
				}
			}
		}
		return instance;
	}

	/**
	 * Reentrant, so a thread may nest calls, but each lock needs a matching unlock on the same
	 * thread.
	 */
	public void lock() {
		logCall("lock", "");
		lock.lock();
	}

	public void unlock() {
		logCall("unlock", "");
		lock.unlock();
	}

	private void logCall(String fun, String msg) {
		Dbg.logLocal(getClass(), fun, msg);
	}
}
