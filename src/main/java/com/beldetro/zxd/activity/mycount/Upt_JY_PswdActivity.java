/*
 * Changes a password through JiaoyiPassword after checking the old password, the new one and the
 * repeated new one on the client side. A valid click opens a MessageBox and sends the request. The
 * listener posts an error as what -1, which MainHandler shows in the error label with a shake. A
 * one-argument result is posted as what 0, which closes the page and toasts the result text.
 * Two-argument replies are left empty, so they close neither the box nor the page.
 */
package com.beldetro.zxd.activity.mycount;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldetro.zxd.activity.R;
import com.beldetro.zxd.activity.view.MessageBox;
import com.beldetro.zxd.daoimpl.JiaoyiPassword;
import com.umeng.analytics.MobclickAgent;

import win.wincomm.http.IHttpURLs;
import win.winutil.ExitApplication;
import win.winwidget.ToastHint;

public class Upt_JY_PswdActivity extends Activity {

	private LinearLayout ReturnBtn;
	private EditText passwordEdit;
	private EditText newpassword2;
	private EditText newpassword;
	private Button UptBtn;
	private TextView error;
	Animation shakeAnimation ;
	private MainHandler handler = new MainHandler();
	/**
	 * The input strings are captured on each click so that UptJiaoyiPassWd, which takes no
	 * arguments, can read them.
	 */
	private String newpasswordStr;
	private String newpassword2Str;
	private String passwordEditStr;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题
		setContentView(R.layout.count_upt_jiaoyi_password);
		ExitApplication.getInstance().addActivity(this);
		passwordEdit=(EditText)findViewById(R.id.passwordEdit);
		newpassword=(EditText)findViewById(R.id.newpasswordEdit);
		newpassword2=(EditText)findViewById(R.id.newpasswordEdit2);
		UptBtn=(Button)findViewById(R.id.UptBtn);
		error=(TextView)findViewById(R.id.error);
		shakeAnimation	= AnimationUtils.loadAnimation(this, R.anim.shake);
		UptBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				passwordEditStr=passwordEdit.getText().toString();
				newpasswordStr=newpassword.getText().toString();
			    newpassword2Str=newpassword2.getText().toString();
				// The first failing check wins. With an empty old password and mismatched new
				// ones, only "请输入原密码" shows. No length or content rule is applied.
				if(passwordEditStr.equals("")){
					error.setText("请输入原密码");
					error.startAnimation(shakeAnimation);
					return;
				}
				else if(newpasswordStr.equals("")){
					error.setText("请输入新密码");
					error.startAnimation(shakeAnimation);
					return;
				}
				else if(newpassword2Str.equals("")){
					error.setText("请再次输入新密码");
					error.startAnimation(shakeAnimation);
					return;
				}
				else if(!newpassword2Str.equals(newpasswordStr)){
					error.setText("两次密码不一致");
					error.startAnimation(shakeAnimation);
					return;
				}
				// The box stays open until a what -1 or what 0 message reaches MainHandler.
				MessageBox.msgBox(Upt_JY_PswdActivity.this, "正在提交，请稍等....");
				UptJiaoyiPassWd();
			}
		});
		
		ReturnBtn=(LinearLayout)findViewById(R.id.ReturnBtn);
		ReturnBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			finish();
			}
		});
	}

	private void UptJiaoyiPassWd() {
		JiaoyiPassword jiaoyiPassword=new JiaoyiPassword(new IHttpURLs() {
			
			@Override
			public void handleErrorInfo(String err) {
    			Message msg=new Message();
				msg.what=-1;
				msg.getData().putString("error", err);
				handler.sendMessage(msg);
			}
			
			@Override
			public void despatch(Object code,Object msg) {
			
			}
			
			@Override
			public void despatch(Object result) {
				Message msg=new Message();
				msg.what=0;
				msg.getData().putString("msg", result.toString());
				handler.sendMessage(msg);
			}
		});
		// The new password is passed before the old one, after the fixed value "02".
		jiaoyiPassword.sendjiaoyiPassword("02", newpasswordStr,passwordEditStr);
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
	private class MainHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				MessageBox.closemsgBox();
				String errormsg =msg.getData().getString("error");
				error.setText(errormsg);
				error.startAnimation(shakeAnimation);
				break;
			case 0:
				MessageBox.closemsgBox();
				String msgs =msg.getData().getString("msg");
				// The page closes even before the toast. Case 0 then falls through into default,
				// which only breaks.
				finish();
				ToastHint.show(Upt_JY_PswdActivity.this, msgs);
			default:
				break;
			}		
		}
	}

}
