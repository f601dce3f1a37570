/*
 * Settings tab with rows for update check, feedback, contact page and a logout button. GetCheek
 * sends the installed versionName through GetVersion, and logout sends a Logout request. Both
 * report back as coded messages to MainHandler on the main thread. A found update opens
 * VersionAlertDialog, which can start UpdateManager's download. A confirmed logout clears the
 * static login state, resets two stored settings and switches HomeMainTab to tab 1. onResume shows
 * the logout button only while ParamUp.LOGIN_SUCCEED is true.
 */
package com.beldetro.zxd.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldetro.zxd.activity.R;
import com.beldetro.zxd.activity.more.ContactUsActivity;
import com.beldetro.zxd.activity.more.FeedbackActivity;
import com.beldetro.zxd.activity.view.MessageBox;
import com.beldetro.zxd.bean.Version;
import com.beldetro.zxd.daoimpl.GetVersion;
import com.beldetro.zxd.daoimpl.Logout;
import com.beldetro.zxd.param.Param;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

import win.database.SettingManager;
import win.wincomm.http.IHttpURLs;
import win.wincomm.http.ParamUp;
import win.winutil.ExitApplication;
import win.winwidget.AlertDialog;
import win.winwidget.ToastHint;
import win.winwidget.UpdateManager;
import win.winwidget.VersionAlertDialog;

//更多界面
public class moreActivity extends Activity{

	private Button logoutBtn;
	private RelativeLayout  cheek,FeedBack,contactUsId;
	private TextView getVersion;
	/**
	 * Built on the main thread during construction, so its handleMessage can update getVersion and
	 * show dialogs.
	 */
	private MainHandler handler=new MainHandler();
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.more_activity);
	    //activity添加到堆栈里去
	    ExitApplication.getInstance().addActivity(moreActivity.this);
	    getVersion=(TextView)findViewById(R.id.getVersion);
	    //检查更新
	    cheek = (RelativeLayout)findViewById(R.id.CheckId);
		cheek.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				GetCheek();
			}
		});
	    
		//意见反馈
	     FeedBack = (RelativeLayout)findViewById(R.id.FeedBackId);     
	     FeedBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//进入意见反馈页面
				Intent feedBackAct = new Intent(moreActivity.this,FeedbackActivity.class);
				startActivity(feedBackAct);
			}
		});
		
		logoutBtn=(Button)findViewById(R.id.layout);
	    logoutBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				GetAlertDialog();
			}
		});
	    
	    //联系我们
	     contactUsId = (RelativeLayout)findViewById(R.id.contactUsId);     
	     contactUsId.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//进入联系我们页面
				Intent contactUsAct = new Intent(moreActivity.this,ContactUsActivity.class);
				startActivity(contactUsAct);
			}
		});
	
	}
	/**
	 * Opens the wait box first; every later path that handles the result (codes -2 and 1) closes
	 * it in MainHandler.
	 */
	private void GetCheek() {
		MessageBox.msgBox(moreActivity.this, "正在检查更新，请稍等....");
		GetVersion getVersion =new GetVersion(new IHttpURLs() {
			public void handleErrorInfo(String err) {
				Message msg=new Message();
				msg.what=-2;
				msg.getData().putString("err", err);
				handler.sendMessage(msg);
			}
			public void despatch(Object result, Object data) {
				Message msg=new Message();
				msg.what=1;
				msg.getData().putString("msgs", result.toString());
				msg.getData().putSerializable("list", (Serializable)data);
				handler.sendMessage(msg);
			}
			public void despatch(Object result) {
				
			}
		});
		// Package lookup can throw, so any exception is caught and printed here rather than
		// leaving the click handler.
		try {
			getVersion.getVersion(getVersionName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Reads versionName of this app's own package with no extra flags; this is the value sent for
	 * comparison.
	 */
	private String  getVersionName() throws Exception{
		//获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		//获取当前应用的包信息
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
		return packInfo.versionName;
	}
	
	/**
	 * The logout request is sent only from the positive button; both buttons dismiss the dialog.
	 */
	private void GetAlertDialog() {
		final AlertDialog dialog = new AlertDialog(moreActivity.this);
		TextView message = dialog.getTextView();
		message.setText("是否退出登录？");
		dialog.setOnPositiveListener(new View.OnClickListener() {
			public void onClick(View v) {
				logout();
				dialog.dismiss();
			}
		});
		dialog.setOnNegativeListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	private void GetVersionDialog(final Version version) {
		final VersionAlertDialog versionAlertDialog = new VersionAlertDialog(moreActivity.this);
		TextView message = versionAlertDialog.getTextView();
		message.setText("版本更新至"+version.getServerVersion());
		TextView getPageTextView = versionAlertDialog.getPageTextView();
		getPageTextView.setText(version.getUpdateContent());
		versionAlertDialog.setOnPositiveListener(new View.OnClickListener() {
			public void onClick(View v) {
				UpdateManager updateManager = new UpdateManager(moreActivity.this);
				// The APK URL and the server version go to UpdateManager, which shows its own
				// download dialog; this dialog then closes.
				updateManager.showDownloadDialog(version.getApkUrl(), version.getServerVersion());
				versionAlertDialog.dismiss();
			}
		});
		versionAlertDialog.setOnNegativeListener(new View.OnClickListener() {
			public void onClick(View v) {
				versionAlertDialog.dismiss();
			}
		});
		versionAlertDialog.show();
	}

	private void logout() {
		// Logout success arrives through the one-argument despatch as code 0; the two-argument
		// form is left empty.
		Logout logout = new Logout(new IHttpURLs() {
			public void handleErrorInfo(String err) {
				Message msg=new Message();
				msg.what=-1;
				msg.getData().putString("err", err);
				handler.sendMessage(msg);
			}
			public void despatch(Object result, Object data) {
			}
			public void despatch(Object result) {
				Message msg=new Message();
				msg.what=0;
				msg.getData().putString("returnMsg", result.toString());
				handler.sendMessage(msg);
			}
		});
		logout.sendLogout();
	}
	// 主页handler
	private  class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			Bundle data=null;
			String msgs,returnMsg;
			switch (msg.what) {
			// The err text is not read here, and the label is set to the up-to-date text.
			case -2:
				MessageBox.closemsgBox();
				getVersion.setText("已是最新版本");
				break;
			case -1:
				MessageBox.closemsgBox();
				msgs = msg.getData().getString("err");
				ToastHint.show(moreActivity.this, msgs);
				break;
			case 0:
				MessageBox.closemsgBox();
				returnMsg = msg.getData().getString("returnMsg");
				// Order of the logout steps: clear the login flag and names, write the two
				// settings, switch to tab 1, then show the server's message.
				ParamUp.LOGIN_SUCCEED=false;
				//清除登录信息
				Param.loginName="";
				Param.UserName="";
				//重置交易密码和手势密码设置---start
				SettingManager.getInstance().writeSetting(SettingManager.JIAOYI_PASSWORD,"");
				SettingManager.getInstance().writeSetting(SettingManager.NOENTER_PASSWORD, "1");
				//重置交易密码和手势密码设置---end
				HomeMainTab.setTab(moreActivity.this,1);
				ToastHint.show(moreActivity.this, returnMsg);
				
				break;
			case 1:
				MessageBox.closemsgBox();
				data = msg.getData();
				// The payload is cast straight to Version, whose server version, update text and
				// APK URL fill the update dialog.
				Version version = (Version)data.getSerializable("list");
					GetVersionDialog(version);
				break;
			}
		}
	}
	

	protected void onResume() {
		super.onResume();
		// The logout button follows the login flag each time this tab shows.
		if(ParamUp.LOGIN_SUCCEED==false){
			logoutBtn.setVisibility(View.GONE);
		}else{
			logoutBtn.setVisibility(View.VISIBLE);
		}
		MobclickAgent.onResume(moreActivity.this);
	}
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(moreActivity.this);
	}
}
