/*
 * Listener for a result: completion with or without data, and a text message.
 */
package kr.ds.data;

public interface BaseResultListener{
	public <Type> void OnComplete();
	public <Type> void OnComplete(Object data);
	public void OnMessage(String msg);
}
