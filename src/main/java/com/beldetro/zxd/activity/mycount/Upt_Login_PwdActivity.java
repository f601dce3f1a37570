/*
 * Changes the login password in two steps on one screen. In the first step the user types the
 * current password and the code from a generated captcha image. If the code matches, the current
 * password is checked against the login service under the stored user name. On success the
 * old-password section gives way to the new-password section, and the same button then submits the
 * new password together with the old one. Both network callbacks post Messages to MainHandler,
 * which makes every view change, toast and finish().
 */
package com.beldetro.zxd.activity.mycount;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldetro.zxd.activity.R;
import com.beldetro.zxd.activity.view.MessageBox;
import com.beldetro.zxd.daoimpl.Getlogin;
import com.beldetro.zxd.daoimpl.Upt_login_password;
import com.umeng.analytics.MobclickAgent;

import win.database.SettingManager;
import win.wincomm.http.IHttpURLs;
import win.winutil.BPUtil;
import win.winutil.ExitApplication;
import win.winwidget.ToastHint;

public class Upt_Login_PwdActivity extends Activity {
	private EditText passWdEdit;
	private EditText YZMText;
	private LinearLayout Originalpassword;
	private LinearLayout UptPawdLayout;
	private EditText newPasswordEdit;
	private EditText newPasswordEdit2;
	private LinearLayout ReturnBtn;
	private Button nextBtn;
	private ImageView imageView;
	/**
	 * Text of the captcha image now on screen; it is replaced every time a new image is drawn, so
	 * only the latest image's code passes the check in the button listener.
	 */
	private String code;
	private TextView nextPage;
	private MainHandler handler = new MainHandler();
	/**
	 * Filled during the first step and reused by uptPassword() as the old password, so the second
	 * step depends on the value captured before the layout switched.
	 */
	String passWdEditStr = "";
	String newpassWdEditStr = "";
	String newpassWdEditStr2 = "";
	private String accountStr = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.count_upt_login_password);
		ExitApplication.getInstance().addActivity(this);
		passWdEdit = (EditText) findViewById(R.id.passWdEdit);
		YZMText = (EditText) findViewById(R.id.YZMText);
		UptPawdLayout = (LinearLayout) findViewById(R.id.UptPawdLayout);
		Originalpassword = (LinearLayout) findViewById(R.id.Originalpassword);
		newPasswordEdit = (EditText) findViewById(R.id.newPasswordEdit);
		newPasswordEdit2 = (EditText) findViewById(R.id.newPasswordEdit2);
		// Falls back to "" when no user name is stored; login() sends this value as the account
		// name.
		accountStr = SettingManager.getInstance().readSetting(SettingManager.USERNAME, accountStr, "").toString();
		nextBtn = (Button) findViewById(R.id.nextBtn);
		nextBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button text tells which step is shown: verify old password, then submit the new one
				if (nextBtn.getText().toString().equals("下一步")) {
					passWdEditStr = passWdEdit.getText().toString();
					String YZMTextStr = YZMText.getText().toString();
					if (passWdEditStr.equals("")) {
						ToastHint.show(Upt_Login_PwdActivity.this, "请输入密码");
					} else if (YZMTextStr.equals("")) {
						ToastHint.show(Upt_Login_PwdActivity.this,  "请填写验证码");
					} else if (!YZMTextStr.equals(code)) {
						ToastHint.show(Upt_Login_PwdActivity.this, "输入验证码错误");
					} else {
						login();
					}
				} else {
					newpassWdEditStr = newPasswordEdit.getText().toString();
					newpassWdEditStr2 = newPasswordEdit2.getText().toString();
					if (newpassWdEditStr.equals("")) {
						ToastHint.show(Upt_Login_PwdActivity.this, "请输入密码");
					} else if (newpassWdEditStr2.equals("")) {
						ToastHint.show(Upt_Login_PwdActivity.this, "请确认密码");
					} else if (!newpassWdEditStr.equals(newpassWdEditStr2)) {
						ToastHint.show(Upt_Login_PwdActivity.this, "密码不一致");
					} else {
						// The progress box opened here is closed by MainHandler, in case -1 on
						// failure or case 1 on success.
						MessageBox.msgBox(Upt_Login_PwdActivity.this, "正在提交，请稍等....");
						uptPassword();
					}
				}
			}
		});
		ReturnBtn = (LinearLayout) findViewById(R.id.ReturnBtn);
		ReturnBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Upt_Login_PwdActivity.this.finish();
			}
		});
		
		imageView=(ImageView) findViewById(R.id.imageView);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		// Screens at least 600 pixels wide get the larger 180 by 80 captcha; narrower screens get
		// 120 by 50.
		if (dm.widthPixels >= 600) {
			imageView.setImageBitmap(BPUtil.getInstance().createBitmap(180,80, 50));
		} else {
			imageView.setImageBitmap(BPUtil.getInstance().createBitmap(120,50, 30));
		}
		// The code is read from BPUtil right after createBitmap, the same order the refresh
		// listener uses, so code and image are updated together.
		code=BPUtil.getInstance().getCode();
		nextPage=(TextView) findViewById(R.id.nextPage);
		// Tapping this text draws a fresh captcha and replaces code, so the code from the previous
		// image no longer passes.
		nextPage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm); 
				if (dm.widthPixels >= 600) {
					imageView.setImageBitmap(BPUtil.getInstance().createBitmap(180,80, 50));
				} else {
					imageView.setImageBitmap(BPUtil.getInstance().createBitmap(120,50, 30));
				}
				code=BPUtil.getInstance().getCode();
			}
		});
	}

	/**
	 * Only the two-argument despatch reports success (what 0), and it carries no payload; the
	 * one-argument form is left empty for this request.
	 */
	private void login() {
		Getlogin getlogin = new Getlogin(new IHttpURLs() {
			@Override
			public void handleErrorInfo(String err) {
				Message msg = new Message();
				msg.what = -1;
				msg.getData().putString("err", err);
				handler.sendMessage(msg);
			}

			@Override
			public void despatch(Object result, Object data) {
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
			}

			@Override
			public void despatch(Object result) {

			}
		});
		getlogin.sendLogin(accountStr, passWdEditStr);
	}

	/**
	 * Here success arrives through the one-argument despatch, and result.toString() becomes the
	 * toast text. The two-argument form is left empty.
	 */
	private void uptPassword() {
		Upt_login_password upt_login_password = new Upt_login_password(
				new IHttpURLs() {
					@Override
					public void handleErrorInfo(String err) {
						Message msg = new Message();
						msg.what = -1;
						msg.getData().putString("err", err);
						handler.sendMessage(msg);
					}

					@Override
					public void despatch(Object result, Object data) {

					}

					@Override
					public void despatch(Object result) {
						Message msg = new Message();
						msg.what = 1;
						msg.getData().putString("returnMsg", result.toString());
						handler.sendMessage(msg);
					}
				});
		upt_login_password.sendUpt_login_password(passWdEditStr, newpassWdEditStr);
	}

	/**
	 * Runs the view updates for both requests: -1 shows the error in either step, 0 moves to the
	 * new-password step, 1 shows the server reply and closes the screen.
	 */
	private class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				MessageBox.closemsgBox();
				String msgs = msg.getData().getString("err");
				ToastHint.show(Upt_Login_PwdActivity.this, msgs);
				break;
			case 0:
				MessageBox.closemsgBox();
				// Swapping the sections and relabeling the button together means the next click
				// validates the new-password fields instead of repeating the login check.
				Originalpassword.setVisibility(View.GONE);
				UptPawdLayout.setVisibility(View.VISIBLE);
				nextBtn.setText("提交");
				break;
			case 1:
				MessageBox.closemsgBox();
				String returnMsg = msg.getData().getString("returnMsg");
				ToastHint.show(Upt_Login_PwdActivity.this, returnMsg);
				Upt_Login_PwdActivity.this.finish();
				break;
			}
		}
	}
	/**
	 * onResume and onPause each report to the analytics agent so that screen sessions are paired.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
