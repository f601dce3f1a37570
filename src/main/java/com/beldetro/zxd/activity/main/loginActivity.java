/*
 * Logs a user in from the account and password fields. Empty input is rejected with a shaking
 * error label; otherwise a progress box is shown and Getlogin sends the credentials. Callbacks
 * post Messages to MainHandler on the UI thread. If the error is the missing-token text, a new
 * token is fetched once through GetTokenId and login is retried; any other error, or a repeated
 * token error, is shown in the label. On success it stores the account and a Des3-encoded
 * password, copies names from UserInfo into Param, sets the login flag, then opens gesture setup
 * or the home tab.
 */
package com.beldetro.zxd.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldetro.zxd.activity.R;
import com.beldetro.zxd.activity.mycount.GestureEditActivity;
import com.beldetro.zxd.activity.view.MessageBox;
import com.beldetro.zxd.bean.UserInfo;
import com.beldetro.zxd.daoimpl.GetTokenId;
import com.beldetro.zxd.daoimpl.Getlogin;
import com.beldetro.zxd.param.Param;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

import win.database.SettingManager;
import win.wincomm.http.IHttpURLs;
import win.wincomm.http.ParamUp;
import win.winutil.Des3Util;
import win.winutil.ExitApplication;
import win.winwidget.ToastHint;

/**
 * <p>标题：账户登录注册页面</p>
 * <p>文件名：loginActivity.java</p>
 */
public class loginActivity extends Activity {
    TextView RegisterBtn;
    Animation shakeAnimation;
    private LinearLayout ReturnBtn;
    private Button loginBtn;
    private EditText account;
    private EditText password;
    private TextView loginError;
    private String accountStr = "";
    private String passwordStr = "";
    private MainHandler handler = new MainHandler();
    private String gesPwd = "";
    /**
     * Reset to false on success and on every error that is displayed, so each new login attempt
     * gets one token retry of its own.
     */
    private boolean tokenAsked = false;//这次登录已取过新token，再报缺token就显示出来
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.login);
    	ExitApplication.getInstance().addActivity(this);
    	loginError = (TextView) findViewById(R.id.loginError);
    	shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
    	ReturnBtn = (LinearLayout) findViewById(R.id.ReturnBtn);
    	ReturnBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	RegisterBtn = (TextView) findViewById(R.id.RegisterBtn);
    	RegisterBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent ResgisBtn = new Intent(loginActivity.this, ResgisterActivity.class);
				startActivity(ResgisBtn);
			}
		});
    	
    	loginBtn = (Button) findViewById(R.id.loginBtn);
    	loginBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(loginBtn.getWindowToken(), 0);
				// The fields are looked up on each tap and stay null until the first tap.
				account = (EditText) findViewById(R.id.account);
			    password = (EditText) findViewById(R.id.password);

				accountStr = account.getText().toString();
				passwordStr = password.getText().toString();
				// Only exactly empty strings are rejected; for example, a password of spaces is
				// still sent to the server.
				if (accountStr.equals("") || passwordStr.equals("") ) {
					loginError.setText("账号或密码不能为空");
					loginError.startAnimation(shakeAnimation);
				}else {
					MessageBox.msgBox(loginActivity.this, "正在登录，请稍等...");
					login();
				}
			}
		});
    }
	
	/**
	 * <p>标题：登录</p>
	 */
	private void login(){
        // Login success arrives through the two-argument despatch, carrying the reply text and the
        // user object; the one-argument form is ignored here.
        IHttpURLs urls = new IHttpURLs() {
			
			@Override
			public void handleErrorInfo(String err) {
				Message msg = new Message();
				msg.what = -1;
				msg.getData().putString("err", err);
				handler.sendMessage(msg);
			}
			
			@Override
			public void despatch(Object result, Object object) {
				Message msg = new Message();
				msg.what = 0;
				msg.getData().putString("returnMsg", result.toString());
				// The cast requires the delivered object to be Serializable; the handler reads it
				// back as UserInfo.
				msg.getData().putSerializable("user", (Serializable) object);
				handler.sendMessage(msg);
			}

			@Override
			public void despatch(Object object) {
				
			}
		};
		
		Getlogin getlogin = new Getlogin(urls);
		// Reads the accountStr and passwordStr fields captured at tap time, so a retry after
		// fetching a token resends the same credentials.
		getlogin.sendLogin(accountStr, passwordStr);
	}
	
	/**
	 * On success the callback calls login() directly; token errors go through the handler as -1
	 * like login errors do.
	 */
	private void GetTokenId(){
        IHttpURLs urls = new IHttpURLs() {
			
			@Override
			public void handleErrorInfo(String err) {
				Message msg = new Message();
				msg.what = -1;
				msg.getData().putString("err", err);
				handler.sendMessage(msg);
			}
			
			@Override
			public void despatch(Object result, Object object) {
				
			}

			@Override
			public void despatch(Object object) {
				login();//拿到新token后再登录
			}
		};
		
		GetTokenId getTokenId = new GetTokenId(urls);
		getTokenId.sendGetTokenId();
	}
	
	
	private class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				MessageBox.closemsgBox();
				String msgs = msg.getData().getString("err");
				// Trace: the first "token_id不能为空" error arrives with tokenAsked false, so the flag
				// is set, a token is fetched and login reruns. If the rerun fails with the same
				// text, tokenAsked is true, so the else branch shows it and clears the flag.
				if (msgs.equals("token_id不能为空") && !tokenAsked) {
					tokenAsked = true;
					GetTokenId();
				}else {
					tokenAsked = false;
					loginError.setText(msgs);
					loginError.startAnimation(shakeAnimation);
				}
				break;
			case 0:
				MessageBox.closemsgBox();
				tokenAsked = false;
				String returnMsg = msg.getData().getString("returnMsg");
				UserInfo userInfo = (UserInfo) msg.getData().getSerializable("user");
				// Saves the name as the user typed it, while Param.loginName takes the server's
				// value from UserInfo.
				SettingManager.getInstance().writeSetting(SettingManager.USERNAME, accountStr);
				try {
					//只存发给服务端的加密形式，不存明文
					SettingManager.getInstance().writeSetting(SettingManager.PASSWORD, Des3Util.encode(passwordStr));
				} catch (Exception e) {
					e.printStackTrace();
				}
				Param.UserName = userInfo.getUserName();
				Param.loginName = userInfo.getLoginName();
				ParamUp.LOGIN_SUCCEED  = true;
				// Uses the same rule as the registration-succeeded screen: an empty stored gesture
				// hash leads to gesture setup first.
				gesPwd = SettingManager.getInstance().readSetting(SettingManager.GESHASH, gesPwd, "").toString();
				if (gesPwd.equals("")) {
		    		Intent gestureEdit = new Intent(loginActivity.this, GestureEditActivity.class);
		    		startActivity(gestureEdit);
				}else {
					HomeMainTab.setTab(loginActivity.this, HomeMainTab.TAB_INDEX);
				}
				ToastHint.show(loginActivity.this, returnMsg);
				break;
			}
		}
	}
	 @Override
		protected void onResume() {
		    super.onResume();
		    // Starts the analytics session for this screen; it is paired with
		    // MobclickAgent.onPause below.
		    MobclickAgent.onResume(this);
		}

		@Override
		protected void onPause() {
		    super.onPause();
		    MobclickAgent.onPause(this);
		}
}
