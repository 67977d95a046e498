/*
 * Takes several callbacks in one execute call. Every workToDo runs in order on the background
 * thread, and only after all of them return do the onComplete calls run, in the same order.
 */
package com.syvivan.starhub.hubit;

import android.os.AsyncTask;

/**
 * Runs each callback's workToDo in the background, then each onComplete on the main thread.
 */
public class AsyncTaskLoader extends AsyncTask<IAsyncCallback, Integer, Boolean> {

	private IAsyncCallback[] _callbacks;

	@Override
	protected Boolean doInBackground(IAsyncCallback... params) {
		_callbacks = params;
		for (int i = 0; i < params.length; i++) {
			params[i].workToDo();
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		for (int i = 0; i < _callbacks.length; i++) {
			_callbacks[i].onComplete();
		}
	}
}
