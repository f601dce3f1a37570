/*
 * Shows the splash screen and decides where the user goes next. On create it reads the gesture
 * hash, first-run flag, saved account, password and token from SettingManager, requests a token if
 * none is stored, and sets FIRST_RUN to "false". If there was a prior run and a saved account, it
 * logs in silently and MainHandler routes once the result arrives; otherwise it waits
 * SPLASH_DISPLAY_LENGHT ms before routing. On every path, an empty gesture hash leads to
 * HomeMainTab and a non-empty one to GestureVerifyActivity. Two back presses within
 * EXIT_HINT_INTERVAL exit the app through ExitApplication.
 */
package com.beldetro.zxd.activity.application;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.TextView;

import com.beldetro.zxd.activity.R;
import com.beldetro.zxd.activity.main.GestureVerifyActivity;
import com.beldetro.zxd.activity.main.HomeMainTab;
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
import win.winutil.ExitApplication;
import win.winwidget.ToastHint;

public class WelcomeActivity extends Activity {

	private String gesPwd = "";
	private String accountStr = "", passwordStr = "";
	public String first_run = "";
	TextView RegisterBtn;

	private String tokenId = "";

	/**
	 * Built during field initialization on the thread that constructs the activity, so login
	 * results posted to it are handled on that thread, not on the thread where the callback ran.
	 */
	private MainHandler handler = new MainHandler();

	// 延时进入主页
	private final int SPLASH_DISPLAY_LENGHT = 3000;

	/**
	 * Counts back-key releases inside the current hint window; exitHintRunnable resets it to 0.
	 */
	private int backCount = 0;
	private final int EXIT_HINT_INTERVAL = 2000;

	Handler exitHintHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		ExitApplication.getInstance().addActivity(this);
		gesPwd = SettingManager.getInstance()
				.readSetting(SettingManager.GESHASH, gesPwd, "").toString();
		// 是否第一次进入
		first_run = SettingManager.getInstance()
				.readSetting(SettingManager.FIRST_RUN, first_run, "").toString();
		accountStr = SettingManager.getInstance()
				.readSetting(SettingManager.USERNAME, accountStr, "").toString();
		passwordStr = SettingManager.getInstance()
				.readSetting(SettingManager.PASSWORD, passwordStr, "")
				.toString();
		
		// 读取session id
		tokenId = SettingManager.getInstance()
				.readSetting(SettingManager.TOKENID, tokenId, "").toString();
		
		
		
		// first_run was read before the write below, so this test sees the value left by an
		// earlier launch.
		if (!first_run.equals("")
				&& !accountStr.equals("")) {
			// 获取tokenid
			if(tokenId.equals("")){
				GetTokenId();
			}
			// Writing "false" here sends later launches of ApplicationActivity down the
			// WelcomeActivity branch.
			SettingManager.getInstance().writeSetting(SettingManager.FIRST_RUN,
					"false");
			login();
		} else {
			// 获取tokenid
			if(tokenId.equals("")){
				GetTokenId();
			}
			SettingManager.getInstance().writeSetting(SettingManager.FIRST_RUN,
					"false");
			if (gesPwd == null || gesPwd.equals("")) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent homeMaib = new Intent(WelcomeActivity.this, HomeMainTab.class);
						startActivity(homeMaib);
						finish();
					}
				}, SPLASH_DISPLAY_LENGHT);
			} else {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent GestureVerifyActivity1 = new Intent(
								WelcomeActivity.this, GestureVerifyActivity.class);
						startActivity(GestureVerifyActivity1);
						finish();
					}
				}, SPLASH_DISPLAY_LENGHT);

			}
		}
	}

	/*
	 * 登录
	 */
	private void login() {

		// Each callback only builds a Message for MainHandler: what -1 carries the error text
		// under "err", and what 0 carries the return text plus the serialized user under "user".
		Getlogin getlogin = new Getlogin(new IHttpURLs() {

			@Override
			public void handleErrorInfo(String err) {
				Message msg = new Message();
				msg.what = -1;
				msg.getData().putString("err", err);
				handler.sendMessage(msg);
			}

			@Override
			public void despatch(Object calllist,
					Object call) {
				Message msg = new Message();
				msg.what = 0;
				msg.getData().putString("returnMsg", calllist.toString());
				msg.getData().putSerializable("user", (Serializable) call);
				handler.sendMessage(msg);
			}

			@Override
			public void despatch(Object calllist) {

			}

			
		});
		// 发送登录请求(静默登录)
		getlogin.sendLogin(accountStr, passwordStr, true);
	}
	
	
	/*
	 * 获取TokenId;
	 */
	private void GetTokenId(){
		GetTokenId getTokenId = new GetTokenId(new IHttpURLs() {
			
			@Override
			public void handleErrorInfo(String err) {
				
			}
			
			@Override
			public void despatch(Object calllist) {
				
				
			}
			
			@Override
			public void despatch(Object calllist, Object call) {
				
				
				
			}
		});
		getTokenId.sendGetTokenId();
	}
	

	/**
	 * 主线程消息监控器
	 * 
	 */
	private class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String errmsg;
			switch (msg.what) {
			case -1:// 请求获取数据失败
				// A failed silent login still leaves the splash screen by the same gesture-hash
				// rule, then shows the error text as a toast.
				if (gesPwd == null || gesPwd.equals("")) {
					Intent homeMaib = new Intent(WelcomeActivity.this,
							HomeMainTab.class);
					startActivity(homeMaib);
					finish();
				} else {
					Intent GestureVerifyActivity1 = new Intent(
							WelcomeActivity.this, GestureVerifyActivity.class);
					startActivity(GestureVerifyActivity1);
					finish();
				}

				errmsg = msg.getData().getString("err");
				ToastHint.show(WelcomeActivity.this, errmsg);
				break;
			case 0:// 成功
				MessageBox.closemsgBox();
				UserInfo userInfo = (UserInfo) msg.getData().getSerializable("user");
	
				// The Param names and LOGIN_SUCCEED are set before HomeMainTab starts, because its
				// tab setup reads LOGIN_SUCCEED to choose between the login page and the account
				// page.
				Param.UserName = userInfo.getUserName();
				Param.loginName = userInfo.getLoginName();

				ParamUp.LOGIN_SUCCEED = true;
			
				if (gesPwd == null || gesPwd.equals("")) {
					Intent homeMaib = new Intent(WelcomeActivity.this,
							HomeMainTab.class);
					startActivity(homeMaib);
					finish();
				} else {
					Intent GestureVerifyActivity1 = new Intent(
							WelcomeActivity.this, GestureVerifyActivity.class);
					startActivity(GestureVerifyActivity1);
					finish();
				}

				break;

			}
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			// Example: a release at t=0 makes backCount 1, shows the hint and schedules a reset
			// for t=2000. A second release at t=1500 reaches the else branch and exits; one at
			// t=2500 finds the count already reset and shows the hint again.
			++backCount;
			if(backCount == 1){
				ToastHint.show(this, "双击返回键退出软件");
				exitHintHandler.postDelayed(exitHintRunnable,EXIT_HINT_INTERVAL);
			}else{
				backCount = 0;
				ExitApplication.getInstance().exit(this);
			}
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		// A handled back release returns false without calling super, so the default back action
		// that would finish this activity does not run.
		return ret;
	}
	
	
	Runnable exitHintRunnable = new Runnable() {
		public void run() {
			backCount = 0;
		}
	};
	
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
