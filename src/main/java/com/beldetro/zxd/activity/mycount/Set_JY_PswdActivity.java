/*
 * Sets a new password entered twice. A click on UptBtn checks the two entries and, only when they
 * pass, sends the first through JiaoyiPassword. The network callbacks post to MainHandler on the
 * main thread, which closes the progress box. On error it shows the message and stays open; on
 * success it finishes the activity and shows the returned text. Failed checks never reach the
 * network and only change the error text and shake it.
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

public class Set_JY_PswdActivity extends Activity {
	private LinearLayout ReturnBtn;
	private Button UptBtn;
	private EditText newpassword;	
 	private EditText newpassword2;		
	
	/**
	 * Copied from the first field on each click and read later by SetJiaoyiPassWd, so it must be
	 * set before that call.
	 */
	private String newpasswordStr;
	private String newpassword2Str;
	private TextView error;
	
	Animation shakeAnimation;//动画
	private MainHandler handler = new MainHandler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏   
		setContentView(R.layout.count_set_jiaoyi_password);
		
		ExitApplication.getInstance().addActivity(this);
		newpassword=(EditText)findViewById(R.id.newpasswordEdit);
		newpassword2=(EditText)findViewById(R.id.newpasswordEdit2);
		
		ReturnBtn=(LinearLayout)findViewById(R.id.ReturnBtn);
		ReturnBtn.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				Set_JY_PswdActivity.this.finish();
			}
		});
		
		UptBtn=(Button)findViewById(R.id.UptBtn);
		error=(TextView)findViewById(R.id.error);
		// Loaded once and replayed on the error text for each failed check.
		shakeAnimation= AnimationUtils.loadAnimation(this, R.anim.shake);

		
		UptBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				newpasswordStr =newpassword.getText().toString();
				newpassword2Str =newpassword2.getText().toString();
				
				// Checks run in order and stop at the first failure: empty first field, empty
				// second field, then mismatch; "abc" and "abd" pass both emptiness checks and show
				// the mismatch message.
				if(newpasswordStr.equals("")){
					 error.setText("请输入密码");
					error.startAnimation(shakeAnimation);
				}else if (newpassword2Str.equals("")){
					error.setText("请再次输入密码");
					error.startAnimation(shakeAnimation);
				}else if(!newpassword2Str.equals(newpasswordStr)){
					error.setText("两次密码不一致");
					error.startAnimation(shakeAnimation);
				}else{
					// The progress box opened here is closed by both handler cases.
					MessageBox.msgBox(Set_JY_PswdActivity.this, "正在提交，请稍等....");			
					SetJiaoyiPassWd();
				}	
			}
		});
		
		ReturnBtn=(LinearLayout)findViewById(R.id.ReturnBtn);
		ReturnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Set_JY_PswdActivity.this.finish();
			}
		});

	}
	
	private void SetJiaoyiPassWd(){
		JiaoyiPassword jiaoyiPassword=new JiaoyiPassword(new IHttpURLs() {
			
			@Override
			public void handleErrorInfo(String info) {
				Message msg = new Message();
				msg.what = -1;
				// The key "error" must match the one the handler's -1 case reads.
				msg.getData().putString("error", info);
				handler.sendMessage(msg);
				
			}
			
			@Override
			public void despatch(Object obj) {
				Message msg = new Message();
				msg.what = 0;
				msg.getData().putString("msg", obj.toString());
				handler.sendMessage(msg);
			}
			
			@Override
			public void despatch(Object result, Object data) {
				
			}
		});
		
		// Sends the first entry, which equals the second because the click handler calls this only
		// after they match.
		jiaoyiPassword.sendjiaoyiPassword("01",newpasswordStr,"");
		
	}
	
	private class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				// On failure the activity stays open with the fields intact, so the user can try
				// again.
				MessageBox.closemsgBox();
				String error=msg.getData().getString("error");
				 ToastHint.show(Set_JY_PswdActivity.this,error);
				break;
			case 0:
				MessageBox.closemsgBox();
				String msgs=msg.getData().getString("msg");
				// The activity is finished before the server's message is shown as a toast.
				Set_JY_PswdActivity.this.finish();
				 ToastHint.show(Set_JY_PswdActivity.this,msgs);
			}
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
