/*
 * Runs the first registration step: the user requests a text or voice code for an 11-digit phone
 * number, then submits that code to be checked. All of these requests go through GetCode, which
 * records its arguments in lastCode and posts the server reply to MainHandler. If the server says
 * the token id is empty, MainHandler fetches a token once through GetTokenId, whose success
 * callback resends lastCode; tokenAsked limits this to one retry per request. A passed check
 * stores the returned code in Param.userNum and opens the username screen, while two one-minute
 * timers keep both code buttons locked between requests.
 */
package com.beldetro.zxd.activity.main;

import android.app.Activity;
import android.content.Intent;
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
import com.beldetro.zxd.activity.view.MessageBox;
import com.beldetro.zxd.daoimpl.GetCode;
import com.beldetro.zxd.daoimpl.GetTokenId;
import com.beldetro.zxd.param.Param;
import com.umeng.analytics.MobclickAgent;

import win.wincomm.http.IHttpURLs;
import win.winutil.ExitApplication;
import win.winwidget.ToastHint;

/**
 * 注册获取验证码界面
 * 
 */
public class ResgisterActivity extends Activity {
	private EditText PhoneNum,CodeEdit;
	private LinearLayout ReturnBtn;
	private RelativeLayout getYZRLayout,VoiceYZRLayout;
	private TextView getYZtxt,error,VoiceYZ;
	private ImageView YZImg,VoiceYZImg;
	private TimeCount time;// 重新发送验证码的按钮的按钮倒计时
	private TimeCount2 time2;
	private Button nextBtn;
	private MainHandler handler = new MainHandler();
	private String phoneNum = "";
	private String CodeEditNum = "";
	/**
	 * Arguments of the most recent GetCode call in sendCode order, kept so GetTokenId can replay
	 * the call.
	 */
	private String[] lastCode;//最近一次验证码请求的参数，取到token后重发
	/**
	 * Set from the moment a token is requested until the next reply is handled; this stops a
	 * second token-empty error from triggering another token fetch.
	 */
	private boolean tokenAsked = false;//已为这次请求取过新token
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		ExitApplication.getInstance().addActivity(ResgisterActivity.this);
		
		PhoneNum = (EditText) findViewById(R.id.PhoneNum);
		CodeEdit = (EditText) findViewById(R.id.CodeEdit);		
		
		error = (TextView) findViewById(R.id.error);
		shakeAnimation = AnimationUtils.loadAnimation(this,R.anim.shake);//error抖动动画
		// 60000 ms in 1000 ms ticks. onTick shows the whole seconds left, so 45300 ms left shows
		// 45, and onFinish re-enables the buttons after a minute.
		time = new TimeCount(60000,1000);//计时器
		time2 = new TimeCount2(60000,1000);//计时器
		
		//验证码按钮
		getYZtxt = (TextView) findViewById(R.id.getYZtxt);
		YZImg = (ImageView) findViewById(R.id.YZImg);
		getYZRLayout = (RelativeLayout) findViewById(R.id.getYZRLayout);
		getYZRLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneNum = PhoneNum.getText().toString();
				if(phoneNum.equals("")){
					error.setTextColor(Color.RED);
					error.setText("没有填写手机号");
					error.startAnimation(shakeAnimation);
				}else if(phoneNum.length() ==11){
					GetCode("1",phoneNum,"1","","");
					// The countdown starts as soon as the request is sent, whatever the reply
					// turns out to be.
					time.start();
				}else {
					error.setTextColor(Color.RED);
					error.setText("手机格式填写错误");
					error.startAnimation(shakeAnimation);
				}
			}
		});
		
		//语音验证
		VoiceYZ = (TextView) findViewById(R.id.VoiceYZ);
		VoiceYZImg = (ImageView) findViewById(R.id.VoiceYZImg);
		VoiceYZRLayout = (RelativeLayout) findViewById(R.id.VoiceYZRLayout);
		VoiceYZRLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneNum = PhoneNum.getText().toString();
				if(phoneNum.equals("")){
					error.setTextColor(Color.RED);
					error.setText("没有填写手机号");
					error.startAnimation(shakeAnimation);
				}else if(phoneNum.length() ==11){
					// Same checks as the text-code row, but with codeType 2 and the voice timer
					// time2.
					GetCode("2",phoneNum,"1","","");
					time2.start();
				}else {
					error.setTextColor(Color.RED);
					error.setText("手机格式填写错误");
					error.startAnimation(shakeAnimation);
				}
			}
		});
		
		//返回按钮
		ReturnBtn = (LinearLayout) findViewById(R.id.ReturnBtn);
		ReturnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//下一步
		nextBtn = (Button) findViewById(R.id.nextBtn);
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneNum = PhoneNum.getText().toString();
				CodeEditNum = CodeEdit.getText().toString();
				// The valid case is tested first, and the later branches then report the first
				// problem found: empty phone, then wrong length, then empty code. For example, a
				// 10-digit number with a typed code gets the format message.
				if(phoneNum.length() == 11 && !CodeEditNum.equals("")){
					MessageBox.msgBox(ResgisterActivity.this,"正在提交...");
					GetCode("1",phoneNum,"1",CodeEditNum,"01");
				}else if(phoneNum.equals("")){
					error.setTextColor(Color.RED);
					error.setText("没有填写手机号");
					error.startAnimation(shakeAnimation);
				}else if(phoneNum.length() !=11){
					error.setTextColor(Color.RED);
					error.setText("手机格式填写错误");
					error.startAnimation(shakeAnimation);
				}else{
					error.setTextColor(Color.RED);
					error.setText("请填写验证码");
					error.startAnimation(shakeAnimation);
				}
			}
		});
	}
	private void GetCode(String codeType,String cellphone,String sendType,String checkCode,String userType){
		// Saved before the request goes out, so a token-empty failure can replay exactly this
		// call.
		lastCode = new String[]{codeType,cellphone,sendType,checkCode,userType};
		GetCode getCode = new GetCode(new IHttpURLs() {
			@Override
			public void handleErrorInfo(String err) {//失败时
				Message msg = new Message();
				msg.what = -1;
				msg.getData().putString("error", err);
				handler.sendMessage(msg);
			}
			@Override
			public void despatch(Object code,Object returnMsg) {//成功时
				Message msgs = new Message();
				msgs.what = 0;
				msgs.getData().putString("msg", returnMsg.toString());
				msgs.getData().putString("code", code.toString());
				// Param.cellphone is set before the message is posted, so it is already in place
				// when the handler opens the next screen.
				Param.cellphone = phoneNum;//设置全局变量参数值
				handler.sendMessage(msgs);
			}
			@Override
			public void despatch(Object msg) {
				
			}
		});
		getCode.sendCode(codeType,cellphone,sendType,checkCode,userType);
	}
	
	private class MainHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				MessageBox.closemsgBox();
				tokenAsked = false;
				String msgs = msg.getData().getString("msg");
				String code = msg.getData().getString("code");
				// Only this exact reply text counts as a passed check. Any other success reply is
				// treated as a sent code, and its code value is copied into CodeEdit.
				if(msgs.equals("验证码验证通过")){
					Intent WriteUsername = new Intent(ResgisterActivity.this,Resgister_WriteUserNameActivity.class);
					startActivity(WriteUsername);
					// Set during this same handler call, so the value is ready before the username
					// screen's onCreate runs on this thread.
					Param.userNum = code;
					finish();
					ToastHint.show(ResgisterActivity.this, msgs);
				}else{
					CodeEdit.setText(code);
					error.setText("验证码发送成功");
					error.startAnimation(shakeAnimation);
				}
				break;
			case -1:
				MessageBox.closemsgBox();
				String err = msg.getData().getString("error");
				// Worked case: on the first token-empty error tokenAsked is false, so it becomes
				// true and a token is fetched. If the replayed request fails the same way, the
				// flag is already true, so the error is shown as a toast and the flag is cleared.
				if(err.equals("token_id不能为空") && !tokenAsked){
					tokenAsked = true;
					GetTokenId();//获取token_id，取到后重发刚才的请求
				}else{
					tokenAsked = false;
					ToastHint.show(ResgisterActivity.this, err);
				}
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Failure reuses the what -1 path. Because tokenAsked is already true by then, a token-empty
	 * error from here is shown rather than retried. Success ignores the reply and replays
	 * lastCode.
	 */
	private void GetTokenId(){
		GetTokenId getTokenId = new GetTokenId(new IHttpURLs() {
			@Override
			public void handleErrorInfo(String err) {
				Message msg = new Message();
				msg.what = -1;
				msg.getData().putString("error", err);
				handler.sendMessage(msg);
			}
			@Override
			public void despatch(Object msg,Object obj) {
			}
			@Override
			public void despatch(Object msg) {
				GetCode(lastCode[0],lastCode[1],lastCode[2],lastCode[3],lastCode[4]);
			}
		});
		getTokenId.sendGetTokenId();
	}
	
	Animation shakeAnimation;//抖动动画定义
	/**
	 * 计时器
	 *
	 */
	class TimeCount extends CountDownTimer {      
        /**
         * Countdown for the text-code row. Each tick disables both code rows, so neither kind of
         * code can be requested until it finishes.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {      
            super(millisInFuture, countDownInterval); // 参数依次为总时长,和计时的时间间隔      
        }      
     
        @Override      
        public void onFinish() {// 计时完毕时触发   
        	// Re-enables both rows, including the voice row that this timer disabled.
        	getYZtxt.setText("重新验证");
        	YZImg.setBackgroundResource(R.drawable.yuankuang);
        	getYZRLayout.setClickable(true);
        	VoiceYZRLayout.setClickable(true);
        }      
     
        @Override      
        public void onTick(long millisUntilFinished){// 计时过程显示    
        	getYZRLayout.setClickable(false);
        	VoiceYZRLayout.setClickable(false);
        	YZImg.setBackgroundResource(R.drawable.register_yz_btn);
        	getYZtxt.setText("倒计时"+millisUntilFinished / 1000 +"秒");      
        }      
    } 
	/**
	 * 语音验证计时器
	 *
	 */
	class TimeCount2 extends CountDownTimer {      
        /**
         * Countdown for the voice row. It locks and unlocks both rows just like TimeCount, but
         * changes only the voice label and image.
         */
        public TimeCount2(long millisInFuture, long countDownInterval) {      
            super(millisInFuture, countDownInterval); // 参数依次为总时长,和计时的时间间隔      
        }      
     
        @Override      
        public void onFinish() {// 计时完毕时触发   
        	VoiceYZ.setText("重新验证");
        	VoiceYZImg.setBackgroundResource(R.drawable.yuankuang);
        	getYZRLayout.setClickable(true);
        	VoiceYZRLayout.setClickable(true);
        }      
     
        @Override      
        public void onTick(long millisUntilFinished){// 计时过程显示    
        	getYZRLayout.setClickable(false);
        	VoiceYZRLayout.setClickable(false);
        	VoiceYZImg.setBackgroundResource(R.drawable.register_yz_btn);
        	VoiceYZ.setText("倒计时"+millisUntilFinished / 1000 +"秒");      
        }      
    } 
	
	@Override
	protected void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		time.cancel();//倒计时不再改已关闭页面的按钮
		time2.cancel();
	}
}
