/*
 * AsyncTask that holds its target only through a weak reference. The final lifecycle overrides
 * fetch the target again at each phase and call the subclass hooks with it only while it is still
 * reachable.
 */
package com.dallarel.framework;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public abstract class WeakAsyncTask<Params, Progress, Result, WeakTarget>
extends AsyncTask<Params, Progress, Result> {

	protected WeakReference<WeakTarget> mTarget;


	public WeakAsyncTask(WeakTarget target) {
		mTarget = new WeakReference<WeakTarget>(target);
	}

	@Override
	protected final void onPreExecute() {
		WeakTarget target = mTarget.get();
		if (target != null) {
			onPreExecute(target);
		}
	}

	@Override
	protected final Result doInBackground(Params... params) {
		// When the target is gone, no work is done and the result is null.
		WeakTarget target = mTarget.get();
		if (target != null) {
			return doInBackground(target, params);
		} else {
			return null;
		}
	}

	@Override
	protected final void onPostExecute(Result result) {
		// Checked again because the target may have been collected while the background work ran.
		WeakTarget target = mTarget.get();
		if (target != null) {
			onPostExecute(target, result);
		}
	}

    protected void onPreExecute(WeakTarget activity) {
    }
    
    protected abstract Result doInBackground(WeakTarget activity, Params... params);

    protected void onPostExecute(WeakTarget activity, Result result) {
    }
}
