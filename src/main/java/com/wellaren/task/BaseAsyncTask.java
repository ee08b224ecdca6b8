/*
 * Wraps a fresh android.os.AsyncTask on each execute call and forwards its callbacks to this
 * class's hooks, so subclasses implement a parameterless doInBackground that returns a plain
 * Object. The volatile status moves to RUNNING on execute and to FINISHED after onPostExecute or
 * onCancelled has run. It never goes back to PENDING.
 */
package com.wellaren.task;

import android.os.AsyncTask;

/**
 * Runs doInBackground off the main thread, between onPreExecute on the caller's thread and
 * onPostExecute on the main thread.
 */
public abstract class BaseAsyncTask {
	public enum Status {
		PENDING, RUNNING, FINISHED
	}

	public volatile Status status = Status.PENDING;

	protected abstract Object doInBackground();

	protected void onPreExecute() {
	}

	protected void onPostExecute(Object result) {
	}

	protected void onCancelled() {
	}

	public void execute(Void... params) {
		status = Status.RUNNING;
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected void onPreExecute() {
				BaseAsyncTask.this.onPreExecute();
			}

			@Override
			protected Object doInBackground(Void... params) {
				return BaseAsyncTask.this.doInBackground();
			}

			@Override
			protected void onPostExecute(Object result) {
				BaseAsyncTask.this.onPostExecute(result);
				// Set after the hook, so code in onPostExecute still sees RUNNING.
				status = BaseAsyncTask.Status.FINISHED;
			}

			@Override
			protected void onCancelled() {
				BaseAsyncTask.this.onCancelled();
				status = BaseAsyncTask.Status.FINISHED;
			}
		}.execute(params);
	}
}
