/*
 * Gesture unlock screen. onCreate reads the stored pattern hash and user name from SettingManager,
 * shows the masked name and listens on the LockPatternView. Each finished pattern is hashed with
 * GestureEditActivity.hash and compared with the stored value, so both screens must share that
 * function. A match opens the home tab; a mismatch marks the pattern red and shakes the tip. The
 * forgot-gesture and other-account links share one listener that clears the stored hash and
 * password, resets ParamUp.LOGIN_SUCCEED and opens the login page.
 */
package com.beldetro.zxd.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.beldetro.zxd.activity.R;
import com.beldetro.zxd.activity.mycount.GestureEditActivity;
import com.beldetro.zxd.activity.view.LockPatternView;
import com.umeng.analytics.MobclickAgent;

import win.database.SettingManager;
import win.wincomm.http.ParamUp;
import win.winutil.ExitApplication;

/**
 * 手势密码解锁：图案的哈希与 SettingManager.GESHASH 相同时进入主页。
 * 忘记手势密码/其他账户登录：清除手势和密码，打开登录页。
 */
public class GestureVerifyActivity extends Activity {
	private TextView textTip;
	private LockPatternView lockView;
	private String gesPwd = "";
	private String accountStr = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.count_activity_gesture_verify);
		ExitApplication.getInstance().addActivity(this);
		// hash always returns 40 hex characters, so if the stored value is empty, no drawn pattern
		// can match it.
		gesPwd = SettingManager.getInstance()
				.readSetting(SettingManager.GESHASH, gesPwd, "").toString();
		accountStr = SettingManager.getInstance()
				.readSetting(SettingManager.USERNAME, accountStr, "").toString();
		// 账号中间用*遮住，如 138****5678
		if (accountStr.length() >= 7) {
			accountStr = accountStr.substring(0, 3) + "****" + accountStr.substring(accountStr.length() - 4);
		}
		((TextView) findViewById(R.id.text_title)).setText(accountStr);
		textTip = (TextView) findViewById(R.id.text_tip);
		lockView = (LockPatternView) findViewById(R.id.gesture_container);
		lockView.setOnPatternListener(new LockPatternView.OnPatternListener() {
			@Override
			public void onPatternDone(String pattern) {
				// Compares hashes, not raw patterns, because only the hash is stored.
				if (GestureEditActivity.hash(pattern).equals(gesPwd)) {
					HomeMainTab.setTab(GestureVerifyActivity.this, HomeMainTab.TAB_INDEX);
					finish();
				} else {
					// showWrong leaves the drawn pattern in red until the next touch, because
					// LockPatternView clears on ACTION_DOWN.
					lockView.showWrong();
					textTip.setText("手势密码错误，请重新绘制");
					textTip.startAnimation(AnimationUtils.loadAnimation(GestureVerifyActivity.this, R.anim.shake));
				}
			}
		});
		// One listener serves both links, so forgetting the gesture and switching account reset
		// the same state.
		View.OnClickListener toLogin = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 清除手势密码和登录密码，重新登录
				SettingManager.getInstance().writeSetting(SettingManager.GESHASH, "");
				SettingManager.getInstance().writeSetting(SettingManager.PASSWORD, "");
				// Marks the session as logged out before the login page opens.
				ParamUp.LOGIN_SUCCEED = false;
				startActivity(new Intent(GestureVerifyActivity.this, loginActivity.class));
				finish();
			}
		};
		findViewById(R.id.text_forget_gesture).setOnClickListener(toLogin);
		findViewById(R.id.text_other_account).setOnClickListener(toLogin);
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
