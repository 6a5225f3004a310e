/*
 * Callback that receives the store type string reported by StoreCheck.
 */
package kr.ds.store;

public interface CheckListner {
	public void Check(String str);
}
