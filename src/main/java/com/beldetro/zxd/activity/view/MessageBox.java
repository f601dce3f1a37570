/*
 * Shows short messages and one blocking loading dialog. paintToast inflates a custom layout into a
 * centered short toast. Both msgBox overloads open a non-cancelable dialog kept in the static
 * mDialog. closemsgBox cancels that dialog and clears the field so a later msgBox can open a new
 * one.
 */
package com.beldetro.zxd.activity.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.beldetro.zxd.activity.R;

public class MessageBox {
	/**
	 * Shared by every caller; null means no dialog is open.
	 */
	private static Dialog mDialog;

	public static void paintToast(Activity context, String info) {
		LayoutInflater inflater = context.getLayoutInflater();
		View toastRoot = inflater.inflate(R.layout.bsmg_view_toast,
				(ViewGroup) context.findViewById(R.id.toast_layout_root));
		TextView txt = (TextView) toastRoot.findViewById(R.id.txt_msg);
		txt.setText(info);
		Toast toastStart = new Toast(context);
		toastStart.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toastStart.setDuration(Toast.LENGTH_SHORT);
		toastStart.setView(toastRoot);
		toastStart.show();
	}

	// 启动遮罩
	public static void msgBox(Context context) {
		try {
			if (mDialog == null) {
				mDialog = new AlertDialog.Builder(context).create();
				mDialog.setCancelable(false);
				mDialog.show();
				// Content is set after show() so the progress layout replaces the content
				// AlertDialog installs when first shown.
				mDialog.setContentView(R.layout.bsmg_view_color_progressbar);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 启动遮罩
	public static void msgBox(Context context, String msg) {
		try {
			View layout = LayoutInflater.from(context).inflate(
					R.layout.bsmg_view_color_progressbar, null);
			TextView textView = (TextView) layout.findViewById(R.id.tv_msg);
			// Null, empty or whitespace-only text, e.g. "  ", falls back to the default loading
			// message.
			textView.setText((msg == null || "".equals(msg.trim())) ? "正在努力加载中..."
					: msg);
			// While a dialog is already open this call is ignored, so the open dialog's message is
			// not updated.
			if (mDialog == null) {
				mDialog = new AlertDialog.Builder(context).create();
				mDialog.setCancelable(false);
				mDialog.show();
				mDialog.setContentView(layout);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭遮罩
	 */
	public static void closemsgBox() {
		try {
			if (mDialog != null)
				mDialog.cancel();
			mDialog = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
