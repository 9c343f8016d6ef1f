/*
 * Subclasses keep AsyncTask's usual callbacks; only the start call differs.
 */
package com.dallarel.framework;

import android.os.AsyncTask;

/**
 * AsyncTask whose executeTask runs on the shared thread pool, so tasks of different screens run
 * side by side instead of queuing behind each other as execute does.
 */
public abstract class TornerexAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	/**
	 * Declared final, which both stops subclasses from changing the executor and lets SafeVarargs
	 * be applied.
	 */
	@SafeVarargs
	public final AsyncTask<Params, Progress, Result> executeTask(Params... params) {
		return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
	}
}
