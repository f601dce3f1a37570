/*
 * Lets the user bind a new cellphone number by requesting a verification code, then submitting the
 * number with that code. The two request controls are getYZRLayout, which sends code type "1", and
 * VoiceYZRLayout, which sends code type "2". Each network listener turns its callback into a
 * Message for MainHandler, which updates the views. On what -1 the handler shows the error as a
 * toast. On what 0 it either reports a finished binding when the message is "成功" or fills in the
 * returned code. Two 60-second timers lock both request controls while one is counting, and
 * onDestroy cancels them.
 */
package com.beldetro.zxd.activity.mycount;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldetro.zxd.activity.R;
import com.beldetro.zxd.activity.main.HomeMainTab;
import com.beldetro.zxd.activity.view.MessageBox;
import com.beldetro.zxd.daoimpl.GetCode;
import com.beldetro.zxd.daoimpl.UptCellphoneNum;
import com.beldetro.zxd.param.Param;
import com.umeng.analytics.MobclickAgent;

import win.wincomm.http.IHttpURLs;
import win.winutil.ExitApplication;
import win.winwidget.ToastHint;

public class Upt_Bangding_MobileNumActivity extends Activity {

	private LinearLayout ReturnBtn;
	private EditText PhoneNum;
	private EditText CodeEdit;
	private Button nextBtn;
	String phoneNum;
	private TextView error;
	Animation shakeAnimation ;
	private RelativeLayout getYZRLayout;
	private ImageView YZImg;
	private TextView getYZtxt;
	/**
	 * time drives the getYZtxt countdown and time2 drives the VoiceYZ countdown, but each one
	 * toggles the clickability of both request controls.
	 */
	private TimeCount time;
	private TimeCount2 time2;
	private RelativeLayout VoiceYZRLayout;
	private TextView VoiceYZ;
	private ImageView VoiceYZImg; 
	private int codeType= 0 ;
	/**
	 * The handler is built during field initialisation, so it binds to the Looper of the thread
	 * that creates the activity, and handleMessage runs there.
	 */
	private MainHandler handler = new MainHandler();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.count_reset_bangding_mobile_num);
		ExitApplication.getInstance().addActivity(this);
		PhoneNum=(EditText)findViewById(R.id.CellphoneNum);
		CodeEdit=(EditText)findViewById(R.id.GetCodeEdit);
		error=(TextView)findViewById(R.id.error);
		shakeAnimation	= AnimationUtils.loadAnimation(this, R.anim.shake);
		
		// 60000 ms total with 1000 ms ticks, so the label counts down from about 60 to 1 seconds
		// before onFinish.
		time =new TimeCount(60000,1000);
		time2 =new TimeCount2(60000,1000);
		
		getYZtxt=(TextView)findViewById(R.id.getYZtxt);
		YZImg=(ImageView)findViewById(R.id.YZImg);
		getYZRLayout=(RelativeLayout)findViewById(R.id.getYZRLayout);
		getYZRLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				phoneNum=PhoneNum.getText().toString();
				// Only emptiness and a length of exactly 11 are checked, not digits: "abcdefghijk"
				// passes, while a 10-character number stops here.
				if(phoneNum.equals("")){
					error.setTextColor(Color.RED);
					error.setText("没有填写手机号");
					return;
				}
				else if(phoneNum.length()!= 11){
					error.setTextColor(Color.RED);
					error.setText("手机格式填写错误");
					error.startAnimation(shakeAnimation);
					return;
				}
				error.startAnimation(shakeAnimation);
				// The timer starts before the request is sent, so both controls stay locked for
				// the full minute even if the request then reports an error.
				time.start();
				// Code type "1", send type "1", with an empty check code and user type.
				GetCode("1",phoneNum,"1","","");
			}
		});
		
		VoiceYZ=(TextView)findViewById(R.id.VoiceYZ);
		VoiceYZImg=(ImageView)findViewById(R.id.VoiceYZImg);
		VoiceYZRLayout=(RelativeLayout)findViewById(R.id.VoiceYZRLayout);
		VoiceYZRLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				phoneNum=PhoneNum.getText().toString();
				if(phoneNum.equals("")){
					error.setTextColor(Color.RED);
					error.setText("没有填写手机号");
					error.startAnimation(shakeAnimation);
					return;
				}
				else if(phoneNum.length()!= 11){
					error.setTextColor(Color.RED);
					error.setText("手机格式填写错误");
					error.startAnimation(shakeAnimation);
					return;
				}
				time2.start();
				GetCode("2",phoneNum,"1","","");
			}
		});
		
		ReturnBtn=(LinearLayout)findViewById(R.id.ReturnBtn);
		ReturnBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			finish();
			}
		});
		nextBtn=(Button)findViewById(R.id.SubmitBtn);
		
		nextBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				phoneNum=PhoneNum.getText().toString();
				String CodeEditNum=CodeEdit.getText().toString();
				if(phoneNum.equals("")){
					error.setTextColor(Color.RED);
					error.setText("没有填写手机号");
					error.startAnimation(shakeAnimation);
					return;
				}
				else if(phoneNum.length()!= 11){
					error.setTextColor(Color.RED);
					error.setText("手机格式填写错误");
					error.startAnimation(shakeAnimation);
					return;
				}
				else if(CodeEditNum.equals("")){
					error.setTextColor(Color.RED);
					error.setText("请填写验证码");
					error.startAnimation(shakeAnimation);
					return;
				}
				UptNum(phoneNum,CodeEditNum);
			}
		});
	}

	/**
	 * Builds a GetCode request whose listener posts what -1 with "error" on failure, or what 0
	 * with "msg" and "code" on a two-argument reply; the one-argument despatch is ignored.
	 */
	private void GetCode(String codeType, String cellphone, String sendType, String checkCode, String userType) {
		GetCode getCode=new GetCode(new IHttpURLs() {
			
			@Override
			public void handleErrorInfo(String err) {
				Message msg=new Message();
				msg.what=-1;
				msg.getData().putString("error", err);
				handler.sendMessage(msg);
			}
			
			@Override
			public void despatch(Object code, Object msg) {
				Message msg1=new Message();
				msg1.what=0;
				msg1.getData().putString("msg", msg.toString());
				msg1.getData().putString("code", code.toString());
				// Param.cellphone takes the phoneNum field as it is when the reply arrives, not
				// the cellphone argument.
				Param.cellphone=phoneNum;
				handler.sendMessage(msg1);
			}
			
			@Override
			public void despatch(Object result) {
				
			}
		});
		getCode.sendCode(codeType, cellphone, sendType, checkCode, userType);
	}
	
	/**
	 * Posts what 0 with only "msg", sharing the code-request branch of MainHandler. The handler
	 * tells a binding result from a code result only by msg equalling "成功".
	 */
	private void UptNum(String cellphone, String checkCode) {
		UptCellphoneNum uptCellphoneNum=new UptCellphoneNum(new IHttpURLs() {
			
			@Override
			public void handleErrorInfo(String err) {
				Message msg=new Message();
				msg.what=-1;
				msg.getData().putString("error", err);
				handler.sendMessage(msg);
			}
			
			@Override
			public void despatch(Object code,Object msg) {
				Message msg1=new Message();
				msg1.what=0;
				msg1.getData().putString("msg", msg.toString());
				handler.sendMessage(msg1);
			}
			
			@Override
			public void despatch(Object result) {
			}
		});
		uptCellphoneNum.sendUptCellphoneNum(cellphone,checkCode);
	}
	/**
	 * Same request as UptNum, but a reply is posted as what 1 with msg and code, and MainHandler's
	 * case 1 takes no action.
	 */
	private void uptCellphoneNum(String cellphone, String checkCode) {
		UptCellphoneNum uptCellphoneNum=new UptCellphoneNum(new IHttpURLs() {
			
			@Override
			public void handleErrorInfo(String err) {
				Message msg=new Message();
				msg.what=-1;
				msg.getData().putString("error", err);
				handler.sendMessage(msg);
			}
			
			@Override
			public void despatch(Object code,Object msg) {
				Message msg1=new Message();
				msg1.what=1;
				msg1.getData().putString("msg", msg.toString());
				msg1.getData().putString("code", code.toString());
				handler.sendMessage(msg1);
			}
			
			@Override
			public void despatch(Object result) {
			}
		});
		uptCellphoneNum.sendUptCellphoneNum(cellphone,checkCode);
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		time.cancel();//倒计时不再改已关闭页面的按钮
		time2.cancel();
	}
	/**
	 * Runs callback results on the handler's thread. Every branch that handles a result first
	 * closes MessageBox, then reports through a toast or the error label.
	 */
	private class MainHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1: {
				MessageBox.closemsgBox();
				String error =msg.getData().getString("error");
				ToastHint.show(Upt_Bangding_MobileNumActivity.this, error);
				break;
			}
			case 0:
				MessageBox.closemsgBox();
				String msgs =msg.getData().getString("msg");
				String code =msg.getData().getString("code");
				// A "成功" message switches HomeMainTab to tab 1 and returns before the code field
				// is touched. Any other what-0 message is treated as a successful code send: the
				// code fills CodeEdit and the label turns black.
				if(msgs.equals("成功")){
					HomeMainTab.setTab(Upt_Bangding_MobileNumActivity.this, 1);
					ToastHint.show(Upt_Bangding_MobileNumActivity.this, "绑定成功");
					return;
				}
				CodeEdit.setText(code);
				error.setText("验证码发送成功");
				error.setTextColor(Color.BLACK);
				error.startAnimation(shakeAnimation);
				break;
			case 1:
			default:
				break;
			}
			
		}
	}
	/**
	 * On every tick both request controls are disabled, and onFinish re-enables both. If both
	 * timers run, the first to finish unlocks the controls while the other label is still
	 * counting.
	 */
	class TimeCount extends CountDownTimer {       
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔        
		}        
		@Override       
		public void onFinish() {//计时完毕时触发
			getYZtxt.setText("重新验证");        
			YZImg.setBackgroundResource(R.drawable.yuankuang);
			getYZRLayout.setClickable(true);
			VoiceYZRLayout.setClickable(true);
		}        
		@Override       
		 public void onTick(long millisUntilFinished){//计时过程显示
			getYZRLayout.setClickable(false);
			VoiceYZRLayout.setClickable(false);
			YZImg.setBackgroundResource(R.drawable.register_yz_btn);
			// Integer division truncates: 45300 ms left gives 45, shown as "倒计时45秒".
			getYZtxt.setText("倒计时"+millisUntilFinished / 1000+"秒");   
		  }
	}
	/**
	 * Mirrors TimeCount, but writes to VoiceYZ and VoiceYZImg instead of getYZtxt and YZImg.
	 */
	class TimeCount2 extends CountDownTimer {       
		public TimeCount2(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔        
		}        
		@Override       
		public void onFinish() {//计时完毕时触发
			VoiceYZ.setText("重新验证");
			VoiceYZImg.setBackgroundResource(R.drawable.yuankuang);
			getYZRLayout.setClickable(true);
			VoiceYZRLayout.setClickable(true);
		}        
		@Override       
		 public void onTick(long millisUntilFinished){//计时过程显示
			getYZRLayout.setClickable(false);
			VoiceYZRLayout.setClickable(false);
			VoiceYZImg.setBackgroundResource(R.drawable.register_yz_btn);
			VoiceYZ.setText("倒计时"+millisUntilFinished / 1000+"秒");   
		  }
	}
}
