/*
 * Feedback form. Submit checks the trimmed content, shows a wait box and sends the title and
 * content through SetFeedback. The IHttpURLs callbacks post messages to MainHandler: what -1
 * carries the error text and 0 the server's returnMsg. Both close the wait box and show a toast,
 * and only success closes the page.
 */
package com.beldetro.zxd.activity.more;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.beldetro.zxd.activity.R;
import com.beldetro.zxd.activity.view.MessageBox;
import com.beldetro.zxd.daoimpl.SetFeedback;
import com.umeng.analytics.MobclickAgent;

import win.wincomm.http.IHttpURLs;
import win.winutil.ExitApplication;
import win.winwidget.ToastHint;

/**
 * 意见反馈：标题和内容，内容不能为空；提交成功后关闭页面。
 */
public class FeedbackActivity extends Activity {
	private LinearLayout ReturnBtn;
	private EditText title, content;
	private Button submitBtn;
	/**
	 * Created with the activity, so its messages are handled on the UI thread and can touch views
	 * and toasts.
	 */
	private MainHandler handler = new MainHandler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_feedback);
		ExitApplication.getInstance().addActivity(this);
		title = (EditText) findViewById(R.id.title);
		content = (EditText) findViewById(R.id.content);
		ReturnBtn = (LinearLayout) findViewById(R.id.ReturnBtn);
		ReturnBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		submitBtn = (Button) findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Trimmed, so whitespace-only content counts as empty; the title is not checked
				// and may be sent empty.
				String contentStr = content.getText().toString().trim();
				if (contentStr.equals("")) {
					ToastHint.show(FeedbackActivity.this, "请输入反馈内容");
				} else {
					// The wait box opened here is closed by both MainHandler branches, on error
					// and on success.
					MessageBox.msgBox(FeedbackActivity.this, "正在提交，请稍等...");
					sendFeedback(title.getText().toString().trim(), contentStr);
				}
			}
		});
	}

	// 提交意见反馈
	private void sendFeedback(String titleStr, String contentStr) {
		// Success arrives only through the one-argument despatch; the two-argument form does
		// nothing here.
		new SetFeedback(new IHttpURLs() {
			public void handleErrorInfo(String err) {
				Message msg = new Message();
				msg.what = -1;
				msg.getData().putString("err", err);
				handler.sendMessage(msg);
			}

			public void despatch(Object result, Object data) {
			}

			public void despatch(Object result) {
				Message msg = new Message();
				msg.what = 0;
				// The server's message text is shown as the success toast.
				msg.getData().putString("returnMsg", result.toString());
				handler.sendMessage(msg);
			}
		}).sendFeedback(titleStr, contentStr);
	}

	private class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				MessageBox.closemsgBox();
				ToastHint.show(FeedbackActivity.this, msg.getData().getString("err"));
				break;
			case 0:
				MessageBox.closemsgBox();
				ToastHint.show(FeedbackActivity.this, msg.getData().getString("returnMsg"));
				// Finishes only on success, so after an error the user keeps the typed text and
				// can submit again.
				finish();
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
