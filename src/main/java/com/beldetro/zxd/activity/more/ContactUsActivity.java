/*
 * Static contact screen that shows the more_contactus layout, closes on the back button, registers
 * with ExitApplication and reports resume and pause to MobclickAgent.
 */
package com.beldetro.zxd.activity.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.beldetro.zxd.activity.R;
import com.umeng.analytics.MobclickAgent;

import win.winutil.ExitApplication;

/**
 * 联系我们：平台的电话、邮箱和地址(布局中的示例值)。
 */
public class ContactUsActivity extends Activity {
	private LinearLayout ReturnBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_contactus);
		ExitApplication.getInstance().addActivity(this);
		// The back control is a LinearLayout, not a Button; the cast must match the layout.
		ReturnBtn = (LinearLayout) findViewById(R.id.ReturnBtn);
		ReturnBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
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
