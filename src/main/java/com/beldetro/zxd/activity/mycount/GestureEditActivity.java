/*
 * Two-step gesture setup. onPattern receives each finished drawing from the main LockPatternView.
 * The first valid pattern is kept in firstPattern and mirrored on the small indicator; the second
 * must equal it, and then its hash is saved to SettingManager.GESHASH and the home tab opens.
 * Fewer than 4 points shows an error without changing the step, and a mismatch returns to step one
 * via startOver. hash is public and static and is also used for verification, so changing it makes
 * stored hashes unmatchable.
 */
package com.beldetro.zxd.activity.mycount;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.beldetro.zxd.activity.R;
import com.beldetro.zxd.activity.main.HomeMainTab;
import com.beldetro.zxd.activity.view.LockPatternView;
import com.umeng.analytics.MobclickAgent;

import java.security.MessageDigest;

import win.database.SettingManager;
import win.winutil.ExitApplication;
import win.winwidget.ToastHint;

/**
 * 设置手势密码：画两次相同的图案(至少4个点)，把图案的 SHA-1 存入
 * SettingManager.GESHASH，然后进入主页。
 */
public class GestureEditActivity extends Activity {
	/**
	 * lockView takes input; indicator only displays the first pattern.
	 */
	private LockPatternView lockView, indicator;
	private TextView textTip;
	/** 第一次画的图案，null 表示还在第一步 */
	private String firstPattern = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.count_gesture_edit);
		ExitApplication.getInstance().addActivity(this);
		textTip = (TextView) findViewById(R.id.text_tip);
		indicator = (LockPatternView) findViewById(R.id.lock_indicator);
		lockView = (LockPatternView) findViewById(R.id.gesture_container);
		lockView.setOnPatternListener(new LockPatternView.OnPatternListener() {
			@Override
			public void onPatternDone(String pattern) {
				onPattern(pattern);
			}
		});
		// 重新设置
		findViewById(R.id.text_reset).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset returns to step one and also clears the main view and the tip, which
				// startOver leaves unchanged.
				startOver();
				lockView.clearPattern();
				textTip.setText(R.string.setup_gesture_pattern);
			}
		});
		findViewById(R.id.text_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void onPattern(String pattern) {
		// Counts points in the reported string: "0,1,2" has 3 and is rejected, "0,1,2,5" has 4 and
		// passes. Middle points filled in automatically count, so 0→2 reports "0,1,2".
		if (pattern.split(",").length < 4) {
			showError(getString(R.string.set_gesture_pattern_reason));
		} else if (firstPattern == null) {
			// 第一步完成，请再画一次
			firstPattern = pattern;
			// Shows the first pattern on the indicator and clears the main view for the second
			// drawing.
			indicator.setPattern(pattern);
			lockView.clearPattern();
			textTip.setText(R.string.setup_gesture_pattern_again);
		} else if (firstPattern.equals(pattern)) {
			SettingManager.getInstance().writeSetting(SettingManager.GESHASH, hash(pattern));
			ToastHint.show(this, "手势密码设置成功");
			HomeMainTab.setTab(this, HomeMainTab.TAB_INDEX);
			finish();
		} else {
			// Clears the step state before showError marks the mismatched drawing red on lockView.
			startOver();
			showError("与上一次绘制不一致，请重新绘制");
		}
	}

	/** 回到第一步 */
	private void startOver() {
		firstPattern = null;
		indicator.clearPattern();
	}

	private void showError(String msg) {
		lockView.showWrong();
		textTip.setText(msg);
		textTip.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
	}

	/** 图案的 SHA-1(十六进制)，存储和校验都用它 */
	public static String hash(String pattern) {
		try {
			StringBuilder sb = new StringBuilder();
			// Each digest byte becomes two lowercase hex digits, so the 20-byte SHA-1 always gives
			// a 40-character string.
			for (byte b : MessageDigest.getInstance("SHA-1").digest(pattern.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			// SHA-1 和 UTF-8 总是可用
			throw new RuntimeException(e);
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
