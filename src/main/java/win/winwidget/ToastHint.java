/*
 * Shows text as a short toast; it has to be called on a thread with a Looper, normally the main
 * thread.
 */
package win.winwidget;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息
 */
public class ToastHint {

	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
