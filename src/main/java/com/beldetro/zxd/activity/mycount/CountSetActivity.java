/*
 * Settings page with a transaction password row and a login password row. The caller's
 * PayPwdStatus extra is read once in onCreate and kept in a field. It sets the row's label and
 * lock image, and at click time it picks which screen the row opens: "0" shows the change label
 * and opens the change screen, anything else opens the set screen. The login row always opens the
 * login password screen, and analytics sessions are paired in onResume and onPause.
 */
package com.beldetro.zxd.activity.mycount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldetro.zxd.activity.R;
import com.umeng.analytics.MobclickAgent;

import win.winutil.ExitApplication;

public class CountSetActivity extends Activity {
	private RelativeLayout SetJiaoyiPwsd, UptLoginPwd;
	private LinearLayout ReturnBtn;
	String PayPwdStatus = "";
	private TextView jiaoyi_pwd_Txt;

	private ImageView jiaoyi_pwd_suo_statue;

	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, as on the other pages.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		setContentView(R.layout.count_countset);
		ExitApplication.getInstance().addActivity(this);

		jiaoyi_pwd_suo_statue = (ImageView) findViewById(R.id.jiaoyi_pwd_suo_statue);
		jiaoyi_pwd_Txt = (TextView) findViewById(R.id.jiaoyi_pwd_Txt);

		// If the extra holds no status, the label and image stay as laid out, yet the click
		// handler still sends the user to the set-password screen.
		PayPwdStatus = getIntent().getExtras().getString("PayPwdStatus");
		if (PayPwdStatus != null) {
			// "0" shows change transaction password with the closed lock. Any other value shows
			// set transaction password with the open lock.
			if (PayPwdStatus.equals("0")) {
				jiaoyi_pwd_Txt.setText("修改交易密码");
				jiaoyi_pwd_suo_statue.setBackgroundResource(R.drawable.suo_guan);

			} else {
				jiaoyi_pwd_Txt.setText("设置交易密码");
				jiaoyi_pwd_suo_statue.setBackgroundResource(R.drawable.suo_kai);

			}
		}

		ReturnBtn = (LinearLayout) findViewById(R.id.ReturnBtn);
		ReturnBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		SetJiaoyiPwsd = (RelativeLayout) findViewById(R.id.SetJiaoyiPwsd);
		SetJiaoyiPwsd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Comparing with "0".equals means a null status needs no separate check and falls
				// through to the set-password screen.
				if ("0".equals(PayPwdStatus)) {
					Intent SetJiaoyiPwsd = new Intent(
							CountSetActivity.this,
							com.beldetro.zxd.activity.mycount.Upt_JY_PswdActivity.class);
					CountSetActivity.this.startActivity(SetJiaoyiPwsd);

				} else {
					Intent SetJiaoyiPwsd = new Intent(
							CountSetActivity.this,
							com.beldetro.zxd.activity.mycount.Set_JY_PswdActivity.class);
					CountSetActivity.this.startActivity(SetJiaoyiPwsd);

				}

			}
		});

		UptLoginPwd = (RelativeLayout) findViewById(R.id.UptLoginPwd);
		UptLoginPwd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent UptLoginPwd = new Intent(
						CountSetActivity.this,
						com.beldetro.zxd.activity.mycount.Upt_Login_PwdActivity.class);
				CountSetActivity.this.startActivity(UptLoginPwd);

			}
		});

	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
