/*
 * Collects a login name, a password typed twice, an optional customer code and agreement consent.
 * It checks them locally in a fixed order and toasts only the first rule that fails. It then sends
 * a registration request with the member number shown on screen and Param.cellphone. Network
 * callbacks post a Message to MainHandler, so results are handled on the UI thread. An error
 * closes the progress box and shows the text. Success sets the login flag, saves the login name
 * and opens the registration-succeeded screen in place of this one.
 */
package com.beldetro.zxd.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldetro.zxd.activity.R;
import com.beldetro.zxd.activity.view.MessageBox;
import com.beldetro.zxd.daoimpl.GetRegister;
import com.beldetro.zxd.param.Param;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import win.database.SettingManager;
import win.wincomm.http.IHttpURLs;
import win.wincomm.http.ParamUp;
import win.winutil.ExitApplication;
import win.winutil.StringUtil;
import win.winwidget.ToastHint;

/**
 * <p>文件名：Resgister_WriteUserNameActivity.java</p>
 * <p>描述：设置用户名</p>
 */
public class Resgister_WriteUserNameActivity extends Activity {
	
    private TextView GetUserNum;
    private EditText userName;
    private EditText passWd;
    private EditText passWd2;
    private EditText customer;
    private TextView online_service_agreement;
    private Button Submit;	
    private CheckBox CheckBoxId;
    private LinearLayout ReturnBtn;
    /**
     * Created in a field initializer during activity construction, so it is bound to the main
     * thread's looper; that is why callbacks use sendMessage instead of touching views directly.
     */
    private MainHandler handler = new MainHandler();
    /**
     * Kept as a field because MainHandler's success branch saves it as the login name after the
     * request returns.
     */
    private String CuserName = "";
    /**
     * Reset to false on each submit and set by the per-character scan, so its initial true is
     * overwritten before any read.
     */
    boolean hasChinese = true;
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.register_write_username);
	    
	    GetUserNum = (TextView) findViewById(R.id.GetUserNum);
	    userName = (EditText) findViewById(R.id.UserName);
	    passWd = (EditText) findViewById(R.id.passWd);
	    passWd2 = (EditText) findViewById(R.id.passWd2);
	    CheckBoxId = (CheckBox) findViewById(R.id.CheckBoxId);
	    customer = (EditText) findViewById(R.id.customer);
	    online_service_agreement = (TextView) findViewById(R.id.online_service_agreement);
	    
	    online_service_agreement.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String url = "http://www.lender.example/portal/reg/toProtocol?paramType=10";
				if (url != null && !url.equals("")) {
		        	Uri uri = Uri.parse(url);
			        // Opens the agreement page in whatever app handles ACTION_VIEW for this URI.
			        Intent it = new Intent(Intent.ACTION_VIEW, uri);
			        startActivity(it);
		        }
			}
		});
	    
	    ExitApplication.getInstance().addActivity(this);
	    // When Param.userNum is empty, the label keeps its layout text, and that text is what gets
	    // sent as userCode on submit.
	    if (!Param.userNum.equals("")) {
			GetUserNum.setText(Param.userNum);
		}
	    ReturnBtn = (LinearLayout) findViewById(R.id.ReturnBtn);
	    ReturnBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	    Submit = (Button) findViewById(R.id.Submit);
	    Submit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CuserName = userName.getText().toString();
				String CpassWd = passWd.getText().toString();
				String CpassWd2 = passWd2.getText().toString();
				String userCode = GetUserNum.getText().toString();
				
				//判断输入的用户名是否为数字
				boolean allDigits = CuserName.matches("[0-9]+"); 
				//判断有特殊字符
				Pattern p = Pattern.compile("\\s*|\t|\r|\n|"); 
				// One alternative of the pattern is empty and another is \s*, so matches() is true
				// only for an empty or all-whitespace name. The empty case is caught first below,
				// so in practice this flags names like "   ".
				Matcher m = p.matcher(CuserName);
				boolean blank = m.matches(); 
				boolean hasSpace = hasKongge(CuserName);
				boolean startsWithLetter = StringUtil.check(CuserName);
				hasChinese = false;
				// Each character is tested alone against the CJK ideograph range. For example,
				// "abc中def" sets the flag at index 3, and the loop keeps scanning without
				// breaking.
				for (int i = 0; i < CuserName.length(); i++) {
					String ch = CuserName.substring(i, i + 1);  
					Pattern pattern2 = Pattern.compile("[\u4e00-\u9fa5]");
				        Matcher matcher2 = pattern2.matcher(ch);
				        if (matcher2.matches()) {
				            hasChinese = true;
				        }
				}
				// Checks stop at the first failure in this order. For example, "12345" reports the
				// length rule rather than the all-digits rule, because length is checked first.
				if (CuserName.equals("")) {
					ToastHint.show(Resgister_WriteUserNameActivity.this, "用户名不能为空");
				}else if (CuserName.length() < 6 || CuserName.length() > 16) {
					ToastHint.show(Resgister_WriteUserNameActivity.this, "用户名不能小于6位或者大于16位");
				}else if (allDigits) {
					ToastHint.show(Resgister_WriteUserNameActivity.this, "用户名不能纯数字");
				}else if (blank || hasSpace) {
					ToastHint.show(Resgister_WriteUserNameActivity.this, "用户名不能含有空格或者非法字符");
				}else if (!startsWithLetter) {
					ToastHint.show(Resgister_WriteUserNameActivity.this, "用户名首字符必须是字母");
				}else if (hasChinese) {
					ToastHint.show(Resgister_WriteUserNameActivity.this, "用户名不能含有中文");
				}else if (CpassWd.equals("")) {
					ToastHint.show(Resgister_WriteUserNameActivity.this, "请输入密码");
				}else if (CpassWd.length() < 6) {
					ToastHint.show(Resgister_WriteUserNameActivity.this, "密码不能小于六位字符");
				}else if (CpassWd2.equals("")) {
					ToastHint.show(Resgister_WriteUserNameActivity.this, "请确认密码");
				}else if (!CpassWd.equals(CpassWd2)) {
					ToastHint.show(Resgister_WriteUserNameActivity.this, "密码不一致");
				}else if (!CheckBoxId.isChecked()) {
					ToastHint.show(Resgister_WriteUserNameActivity.this, "请同意协议");
				}else {
					String customerStr = customer.getText().toString();
					// The confirmation copy is sent; by this point it equals the first password,
					// because the mismatch branch came earlier.
					Resgister(userCode, Param.cellphone, CuserName, CpassWd2, customerStr);
					// The progress box is closed by MainHandler on both the error and the success
					// message.
					MessageBox.msgBox(Resgister_WriteUserNameActivity.this, "正在提交，请稍等....");
				}
			}
		});
	}
	/**
	 * <p>标题：注册</p>
	 * @param userCode
	 * @param cellphone
	 * @param loginName
	 * @param loginPwd
	 * @param bizCode
	 */
	private void Resgister(String userCode, String cellphone, String loginName, String loginPwd, String bizCode){
		// This screen reacts only to handleErrorInfo and the one-argument despatch; the
		// two-argument form posts nothing.
		IHttpURLs urls = new IHttpURLs() {
			
			@Override
			public void handleErrorInfo(String err) {
				Message msg = new Message();
				msg.what = -1;
				// getData() creates the Message's Bundle on first use, so putString needs no
				// setData call.
				msg.getData().putString("err", err);
				handler.sendMessage(msg);
			}
			
			@Override
			public void despatch(Object result, Object object) {
				
			}
			
			@Override
			public void despatch(Object object) {
				Message msg = new Message();
				msg.what = 0;
				msg.getData().putString("returnMsg", object.toString());
				handler.sendMessage(msg);
			}
		};
		
		GetRegister getRegister = new GetRegister(urls);
		getRegister.sendRegister(userCode, cellphone, loginName, loginPwd, "01", bizCode);
	}
	
	/**
	 * Dispatches on msg.what: -1 carries the error text under "err", and 0 carries the server
	 * reply under "returnMsg".
	 */
	private class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				MessageBox.closemsgBox();
				String msgs = msg.getData().getString("err");
				ToastHint.show(Resgister_WriteUserNameActivity.this, msgs);
				break;
			case 0:
				MessageBox.closemsgBox();
				ParamUp.LOGIN_SUCCEED  = true; 
				Intent RegisterSucceed = new Intent(Resgister_WriteUserNameActivity.this, Resgister_SucceedActivity.class);
				startActivity(RegisterSucceed);
				// Param.loginName gets the name as typed, held in CuserName from the submit tap.
				Param.loginName = CuserName;
				SettingManager.getInstance().writeSetting(SettingManager.USERNAME, CuserName);
				finish();

				// The toast still uses this activity as its context after finish(), because finish
				// only schedules the activity to close.
				String returnMsg = msg.getData().getString("returnMsg");
				ToastHint.show(Resgister_WriteUserNameActivity.this, returnMsg);
				break;
			}
		}
	}
	/**
	 * Only the plain space character counts here; a tab inside a longer name is not detected by
	 * this check or by the whole-string regex.
	 */
	boolean hasKongge(String str) {  
	     if(str.indexOf(" ")==-1){  
	         return false;  
	     }else{  
	         return true;  
	    }  
	    }  
	 @Override
		protected void onResume() {
		    super.onResume();
		    // Reports this screen to the Umeng analytics session; it is paired with
		    // MobclickAgent.onPause below.
		    MobclickAgent.onResume(this);
		}

		@Override
		protected void onPause() {
		    super.onPause();
		    MobclickAgent.onPause(this);
		}
    
}
