/*
 * Shows the member number from Param.userNum after registration and offers two ways out. The back
 * button only closes the screen. The continue link reads the stored gesture hash and opens gesture
 * setup when none is stored, or the home tab screen otherwise. It then finishes and sets the
 * shared login flag, so later screens treat the user as logged in.
 */
package com.beldetro.zxd.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldetro.zxd.activity.R;
import com.beldetro.zxd.activity.mycount.GestureEditActivity;
import com.beldetro.zxd.param.Param;

import win.database.SettingManager;
import win.wincomm.http.ParamUp;
import win.winutil.ExitApplication;

/**
 * <p>文件名：Resgister_SucceedActivity.java</p>
 * <p>描述：注册成功</p>
 */
public class Resgister_SucceedActivity extends Activity {
	private LinearLayout ReturnBtn;
    private TextView userNum;
    private TextView GotoMainActivity;
    /**
     * This is refreshed from settings on every continue tap. The empty default passed to
     * readSetting is what marks "no gesture set up yet".
     */
    private String gesPwd = "";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.register_succeed);
    	ExitApplication.getInstance().addActivity(this);
    	ReturnBtn = (LinearLayout) findViewById(R.id.ReturnBtn);
    	userNum = (TextView) findViewById(R.id.userNum);
    	userNum.setText("您的会员账号为:" + Param.userNum);
    	ReturnBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
    	GotoMainActivity = (TextView) findViewById(R.id.GotoMainActivity);
    	GotoMainActivity.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				gesPwd = SettingManager.getInstance().readSetting(SettingManager.GESHASH, gesPwd, "").toString();
				// When the stored hash is empty, a first-time user is sent to create a gesture
				// before reaching HomeMainTab.
				if (gesPwd.equals("")) {
		    		Intent gestureEdit = new Intent(Resgister_SucceedActivity.this, GestureEditActivity.class);
		    		startActivity(gestureEdit);
				}else {
					Intent GotoMainActivity = new Intent(Resgister_SucceedActivity.this, HomeMainTab.class);
			    	startActivity(GotoMainActivity);
				}
				// Finishing removes this screen from the back stack, so pressing back on the next
				// screen does not return here.
				finish();
				ParamUp.LOGIN_SUCCEED  = true;
			}
		});
    	
    }
}
