/*
 * Callback hooks for an asynchronous task: before running, result, cancellation and error.
 */
package kr.ds.asynctask;

/**
 * AsyncTask 콜백 인터페이스
 */
public interface DsAsyncTaskCallback<T> {
	void onPreExecute();
	void onPostExecute(T result);
	void onCancelled();
	void Exception(Exception ex);
}
