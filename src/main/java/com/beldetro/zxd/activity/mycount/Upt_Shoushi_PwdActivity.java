/*
 * Checks the current login password before the user may open the gesture-password editor. The
 * stored user name is shown on screen and is sent with the typed password to the login service. An
 * empty password is caught locally with a shaking error label, and no request is sent. Service
 * callbacks post Messages to MainHandler. On an error it shows the text as a toast and in the
 * shaking label; on success it opens GestureEditActivity. This screen stays on the back stack.
 */
package com.beldetro.zxd.activity.mycount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldetro.zxd.activity.R;
import com.beldetro.zxd.activity.view.MessageBox;
import com.beldetro.zxd.daoimpl.Getlogin;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

import win.database.SettingManager;
import win.wincomm.http.IHttpURLs;
import win.winutil.ExitApplication;
import win.winwidget.ToastHint;

public class Upt_Shoushi_PwdActivity extends Activity {
	private TextView UserName;
	private EditText PassWord;
	private TextView error;
	private Button YanZhenBtn;
	private LinearLayout ReturnBtn;
	/**
	 * Read fresh from the field on every button click before it is validated or sent.
	 */
	private String PassWd;
	/**
	 * Stays "" when no user name is stored; the request is still sent with that empty name.
	 */
	private String userName="";
	private MainHandler handler = new MainHandler();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.count_upt_shoushi_password);
		ExitApplication.getInstance().addActivity(this);
		UserName=(TextView) findViewById(R.id.UserName);
		PassWord=(EditText) findViewById(R.id.PassWord);
		error=(TextView) findViewById(R.id.error);
		userName= SettingManager.getInstance().readSetting(SettingManager.USERNAME,
				userName,"").toString();
		// The label is overwritten only when a name is stored; otherwise it keeps its layout text.
		if(!userName.equals("")){
			UserName.setText(userName);
		}
		ReturnBtn=(LinearLayout) findViewById(R.id.ReturnBtn);
		ReturnBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Upt_Shoushi_PwdActivity.this.finish();
			}
		});
		YanZhenBtn=(Button) findViewById(R.id.YanZhenBtn);
		YanZhenBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PassWd=PassWord.getText().toString();
				// An empty password never reaches the service; the shake animation draws attention
				// to the error label.
				if (PassWd.equals("")) {
					Animation shakeAnimation=AnimationUtils.loadAnimation(Upt_Shoushi_PwdActivity.this, R.anim.shake); 
					error.setText("请输入密码");
					error.startAnimation(shakeAnimation);
				}else{
					login(userName, PassWd);
				}
				
			}
		});
	}
	/**
	 * The progress box is opened before the request and closed by MainHandler in both the -1 and 0
	 * cases.
	 */
	private void login(String username,String passwordTxt) {
		MessageBox.msgBox(Upt_Shoushi_PwdActivity.this, "正在验证，请稍等...");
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
				msg.getData().putString("returnMsg", result.toString());
				// data is cast to Serializable before it goes into the bundle, so a login result
				// of any other type would throw ClassCastException inside this callback.
				msg.getData().putSerializable("user", (Serializable) data);
				handler.sendMessage(msg);
			}

			@Override
			public void despatch(Object result) {

			} 
		});
		getlogin.sendLogin(username, passwordTxt);
	}
	/**
	 * Case -1 shows the error twice, as a toast and as shaking label text. Case 0 leads on to the
	 * gesture editor.
	 */
	private class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				MessageBox.closemsgBox();
				String msgs = msg.getData().getString("err");
				Animation shakeAnimation=AnimationUtils.loadAnimation(Upt_Shoushi_PwdActivity.this, R.anim.shake); 
				ToastHint.show(Upt_Shoushi_PwdActivity.this, msgs);
				error.setText(msgs);
				error.startAnimation(shakeAnimation);
				break;
			case 0:
				MessageBox.closemsgBox();
				// finish() is not called after startActivity, so pressing back in the editor
				// returns to this verification screen.
				Intent GestureEDitA= new Intent(Upt_Shoushi_PwdActivity.this, GestureEditActivity.class);
				startActivity(GestureEDitA);
				ToastHint.show(Upt_Shoushi_PwdActivity.this, "验证成功!");
				break;
			}
		}
	}
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	/**
	 * onPause reports to the analytics agent, paired with the onResume call above.
	 */
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
