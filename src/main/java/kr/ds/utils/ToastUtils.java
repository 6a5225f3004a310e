/*
 * Shows short toasts via the stored context; IntToast passes its int to makeText's string-resource
 * overload, so it must be a resource id.
 */
package kr.ds.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
	private Context _Context;

	public ToastUtils(Context context) {
		_Context = context;
	}

	public void StringToast(String content) {
		Toast.makeText(this._Context, content, Toast.LENGTH_SHORT).show();
	}

	public void IntToast(int content) {
		Toast.makeText(this._Context, content, Toast.LENGTH_SHORT).show();
	}
}
