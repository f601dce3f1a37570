/*
 * Shows the signed-in user's account page: a greeting, money totals and an unread-message count
 * fetched from the server, plus rows that open the record, message, gesture-password and settings
 * screens. Each onResume re-reads the saved gesture hash to label the gesture row, then calls
 * getMycount, whose network callbacks post what 0 or what -1 messages to MainHandler. MainHandler
 * stores the returned Mycount in the mycount field and fills the text views, so mycount stays null
 * until the first successful reply. The CountSet row opens settings only once mycount is set,
 * because it passes along the pay-password status taken from it.
 */
package com.beldetro.zxd.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldetro.zxd.activity.R;
import com.beldetro.zxd.activity.mycount.ChengjiaoRecordActivity;
import com.beldetro.zxd.activity.mycount.CountMessageActivity;
import com.beldetro.zxd.activity.mycount.CountSetActivity;
import com.beldetro.zxd.activity.mycount.GestureEditActivity;
import com.beldetro.zxd.activity.mycount.MyMessageActivity;
import com.beldetro.zxd.activity.mycount.ShenGouRecordActivity;
import com.beldetro.zxd.activity.mycount.Upt_Shoushi_PwdActivity;
import com.beldetro.zxd.activity.view.MessageBox;
import com.beldetro.zxd.bean.Mycount;
import com.beldetro.zxd.daoimpl.GetMyCount;
import com.beldetro.zxd.param.Param;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

import win.database.SettingManager;
import win.wincomm.http.IHttpURLs;
import win.wincomm.http.ParamUp;
import win.winutil.ExitApplication;

/**
 * 我--账户信息
 * 
 */

public class MyCountActivity extends Activity {
	
	private TextView UserName,unReadMsgCount,shoushiPawd_statue;
	private RelativeLayout CountMessage,CountSet;
	
	private LinearLayout MycountPage,unLogin;
	private TextView ChengjiaoBtn,ShenGouBtn,
			receivableAmountTotal,incomeAmountTotal,investAmountTotal,
			realAmountThisM,receAmountThisM,
			investAmountOnline;//线上投资总额
	private Button loginBtn;
	private RelativeLayout ShoushiPswd,MymegId;//手势密码
	/**
	 * Built during activity construction, so it is bound to the thread that created the activity;
	 * the request callbacks post to it, and the views are only touched inside handleMessage.
	 */
	private MainHandler handler = new MainHandler();
	/**
	 * Saved gesture-password hash, refreshed in onResume. An empty value means no gesture is set,
	 * and that decides whether the ShoushiPswd row opens the edit screen or the create screen.
	 */
	private String gesPwd = "";
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.count);
		ExitApplication.getInstance().addActivity(MyCountActivity.this);
		
		//手势密码状态
		shoushiPawd_statue = (TextView) findViewById(R.id.shoushiPawd_statue);
		UserName = (TextView) findViewById(R.id.UserName);

		//非空标签
		if(!Param.UserName.equals("null") && !Param.UserName.equals("")){
			UserName.setText("您好,  "+Param.UserName);
		}else{
			UserName.setText("您好,  "+Param.loginName);
		}
		unReadMsgCount = (TextView) findViewById(R.id.unReadMsgCount);
		receivableAmountTotal = (TextView) findViewById(R.id.receivableAmountTotal);
		incomeAmountTotal = (TextView) findViewById(R.id.incomeAmountTotal);
		investAmountTotal = (TextView) findViewById(R.id.investAmountTotal);
		receAmountThisM = (TextView) findViewById(R.id.receAmountThisM);
		realAmountThisM = (TextView) findViewById(R.id.realAmountThisM);
		investAmountOnline = (TextView) findViewById(R.id.investAmountOnline);//线上项目投资总额
		
		MymegId = (RelativeLayout) findViewById(R.id.MymegId);
		MymegId.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Drops the unread count from the label before opening the messages screen;
				// onResume refetches the account and restores any count on return.
				unReadMsgCount.setText("我的消息");
				Intent myMsg = new Intent(MyCountActivity.this,MyMessageActivity.class);
				startActivity(myMsg);
			}
		});
		
		//登录过后显示的信息
		unLogin = (LinearLayout) findViewById(R.id.unLogin);
		MycountPage = (LinearLayout) findViewById(R.id.MycountPage);
		
		loginBtn = (Button) findViewById(R.id.loginBtn);
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent LoginAct = new Intent(MyCountActivity.this,loginActivity.class);
				startActivity(LoginAct);
			}
		});
		// When not logged in, the login prompt replaces the account panel. This is checked only
		// here in onCreate, not again in onResume.
		if (!ParamUp.LOGIN_SUCCEED) {
			unLogin.setVisibility(View.VISIBLE);
			MycountPage.setVisibility(View.GONE);
		}
		
		//投资记录
		ChengjiaoBtn = (TextView) findViewById(R.id.ChengjiaoBtn);
		ChengjiaoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent chengjiao = new Intent(MyCountActivity.this,ChengjiaoRecordActivity.class);
				startActivity(chengjiao);
			}
		});
		
		//申购记录
		ShenGouBtn = (TextView) findViewById(R.id.ShenGouBtn);
		ShenGouBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent shenGou = new Intent(MyCountActivity.this,ShenGouRecordActivity.class);
				startActivity(shenGou);
			}
		});
		
		//手势密码
		ShoushiPswd = (RelativeLayout) findViewById(R.id.ShoushiPswd);
		ShoushiPswd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!gesPwd.equals("")){
					Intent uptShoushi = new Intent(MyCountActivity.this,Upt_Shoushi_PwdActivity.class);
					startActivity(uptShoushi);
				}else{
					Intent gestureEdit = new Intent(MyCountActivity.this,GestureEditActivity.class);
					startActivity(gestureEdit);
				}
			}
		});
		
		//账户消息
		CountMessage = (RelativeLayout) findViewById(R.id.CountMessage);
		CountMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent CountMessage = new Intent(MyCountActivity.this,CountMessageActivity.class);
				startActivity(CountMessage);
			}
		});
		//账户设置--交易密码
		CountSet = (RelativeLayout) findViewById(R.id.CountSet);
		CountSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks before the first successful fetch do nothing, since the pay-password
				// status can only come from mycount.
				if(mycount != null){
					String PayPwdStatus = mycount.getPayPwdStatus();
					Intent CountSet = new Intent(MyCountActivity.this,CountSetActivity.class);
					CountSet.putExtra("PayPwdStatus",PayPwdStatus);//交易密码状态
					// Request code 0. When settings closes, onResume runs again and refetches the
					// account.
					startActivityForResult(CountSet,0);
				}			
			}
		});
	}
	
	//获取个人信息
	private void getMycount(){
		// Neither callback touches views. Failure packs err into a what -1 message, and success
		// packs returnMsg and the Mycount into a what 0 message, both for MainHandler.
		GetMyCount getMyCount = new GetMyCount(new IHttpURLs() {
			@Override
			public void handleErrorInfo(String err) {
				Message msgs = new Message();
				msgs.what = -1;
				msgs.getData().putString("err", err);
				handler.sendMessage(msgs);
			}
			@Override
			public void despatch(Object msg,Object obj) {
				Message msgs = new Message();
				msgs.what = 0;
				msgs.getData().putString("returnMsg", msg.toString());
				// The cast requires the object passed to despatch to be Serializable; any other
				// type throws ClassCastException here, before the message is sent.
				msgs.getData().putSerializable("mycount", (Serializable) obj);
				handler.sendMessage(msgs);
			}
			@Override
			public void despatch(Object msg) {
			}
		});
		getMyCount.sendGetMycount();
	}
	/**
	 * Latest account data from the server; null until MainHandler handles the first what 0
	 * message, and replaced on every later one.
	 */
	Mycount mycount = null;
	
	@Override
	protected void onResume(){
		super.onResume();
		// Reads the GESHASH setting with an empty-string default, so an unset gesture gives ""
		// rather than null.
		gesPwd = SettingManager.getInstance().readSetting(SettingManager.GESHASH, gesPwd, "").toString();
		if(!gesPwd.equals("")){
			shoushiPawd_statue.setText("已设置，点击修改");
		}else{
			shoushiPawd_statue.setText("设置手势密码");
		}
		// Refetches on every resume, so the figures update after returning from any child screen.
		getMycount();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private class MainHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				MessageBox.closemsgBox();
				// Each successful reply replaces the previous account object that the CountSet
				// click reads.
				mycount = (Mycount) msg.getData().getSerializable("mycount");
				//我的消息
				String mymessageNum = mycount.getUnReadMsgCount();
				// A null, empty or "0" count shows the plain label; any other value goes in
				// parentheses after it, e.g. 3 shows the label followed by (3).
				if (mymessageNum==null || mymessageNum.equals("") || mymessageNum.equals("0")) {
					unReadMsgCount.setText("我的消息");
				} else {
					unReadMsgCount.setText("我的消息("+mycount.getUnReadMsgCount()+")");
				}
				
				//线上投资总额
				String investAmountOnlineStr = mycount.getInvestAmountOnline();
				// Every amount below follows the same rule: null, empty or exactly "0" becomes
				// 0.00, and any other string is shown exactly as received, so "0.0" or "12.5" are
				// not reformatted.
				if(investAmountOnlineStr==null || investAmountOnlineStr.equals("") || investAmountOnlineStr.equals("0")){
					investAmountOnline.setText("0.00");
				}else{
					investAmountOnline.setText(investAmountOnlineStr);
				}
				//收益合计
				String incomeAmountTotalStr = mycount.getIncomeAmountTotal();
				if( incomeAmountTotalStr==null || incomeAmountTotalStr.equals("") || incomeAmountTotalStr.equals("0")){
					incomeAmountTotal.setText("0.00");
				}else{
					incomeAmountTotal.setText(incomeAmountTotalStr);
				}
				
				//投资总额
				String investAmountTotalStr = mycount.getInvestAmountTotal();
				if( investAmountTotalStr==null || investAmountTotalStr.equals("") || investAmountTotalStr.equals("0")){
					investAmountTotal.setText("0.00");
				}else{
					investAmountTotal.setText(investAmountTotalStr);
				}
				//本月实收
				String realAmountThisMStr = mycount.getRealAmountThisM();
				if(realAmountThisMStr==null || realAmountThisMStr.equals("") || realAmountThisMStr.equals("0")){
					realAmountThisM.setText("0.00");
				}else{
					realAmountThisM.setText(realAmountThisMStr);
				}
				//本月应收
				String receAmountThisMStr = mycount.getReceAmountThisM();
				if(receAmountThisMStr==null || receAmountThisMStr.equals("") || receAmountThisMStr.equals("0")){
					receAmountThisM.setText("0.00");
				}else{
					receAmountThisM.setText(receAmountThisMStr);
				}
				//未收本金
				String receivableAmountTotalStr = mycount.getReceivableAmountTotal();
				if(receivableAmountTotalStr==null || receivableAmountTotalStr.equals("") || receivableAmountTotalStr.equals("0")){
					receivableAmountTotal.setText("0.00");
				}else{
					receivableAmountTotal.setText(receivableAmountTotalStr);
				}
				// Only a real phone number replaces the global Param.cellphone; null, empty or the
				// text null keep the earlier value.
				if(mycount.getCellphone() != null && !mycount.getCellphone().equals("") && !mycount.getCellphone().equals("null")){
					Param.cellphone = mycount.getCellphone();
				}
				break;
			case -1:
				// The progress box is closed on failure as well as on success.
				MessageBox.closemsgBox();
				msg.getData().getString("err");
				break;
			default:
				break;
			}
		}
	}
}
