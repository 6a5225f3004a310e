/*
 * Wraps a fresh AsyncTask on each execute call, and both setCallable and setCallback must be
 * called first because each lifecycle step uses them directly. The callable runs on the background
 * thread. An exception it throws is caught there and kept in the task. Back on the main thread,
 * that exception goes to the callback's Exception method instead of onPostExecute.
 */
package kr.ds.asynctask;

import android.os.AsyncTask;

import java.util.concurrent.Callable;

/**
 * Runs a Callable off the main thread and hands its result, or its exception, to the callback on
 * the main thread.
 */
public class DsAsyncTask<T> {
	private Callable<T> mCallable;
	private DsAsyncTaskCallback<T> mCallback;

	public DsAsyncTask<T> setCallable(Callable<T> callable) {
		mCallable = callable;
		return this;
	}

	public DsAsyncTask<T> setCallback(DsAsyncTaskCallback<T> callback) {
		mCallback = callback;
		return this;
	}

	public DsAsyncTask<T> execute() {
		new AsyncTask<Void, Void, T>() {
			private Exception mException;

			@Override
			protected void onPreExecute() {
				mCallback.onPreExecute();
			}

			@Override
			protected T doInBackground(Void... params) {
				try {
					return mCallable.call();
				} catch (Exception e) {
					mException = e;
					return null;
				}
			}

			@Override
			protected void onPostExecute(T result) {
				if (mException != null) {
					mCallback.Exception(mException);
				} else {
					mCallback.onPostExecute(result);
				}
			}

			@Override
			protected void onCancelled() {
				mCallback.onCancelled();
			}
		}.execute();
		return this;
	}
}
