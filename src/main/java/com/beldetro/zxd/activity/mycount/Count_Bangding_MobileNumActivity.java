/*
 * Confirms the user's current phone number, held in Param.cellphone, with a code sent by SMS or
 * voice call, and on success opens Upt_Bangding_MobileNumActivity. Both send rows and the submit
 * button call GetCode, which passes the request to the GetCode service with a callback. The
 * callback turns each result into a Message for MainHandler, and MainHandler updates the page.
 * Each send starts a 60-second countdown that disables both send rows, and onDestroy cancels both
 * countdowns.
 */
package com.beldetro.zxd.activity.mycount;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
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
import com.beldetro.zxd.param.Param;
import com.umeng.analytics.MobclickAgent;

import win.wincomm.http.IHttpURLs;
import win.winutil.ExitApplication;
import win.winwidget.ToastHint;

public class Count_Bangding_MobileNumActivity extends Activity{
	private EditText GetCodeEdit;
	private TextView getYZtxt,VoiceYZ,error,cellPhone;
	Animation shakeAnimation;
	private ImageView YZImg,VoiceYZImg;
	private RelativeLayout getYZRLayout,VoiceYZRLayout;
	private LinearLayout ReturnBtn;
	private Button SubmitBtn;
	private TimeCount time;
	private TimeCount2 time2;
	/**
	 * It is created with the activity on the main thread, so messages posted from the request
	 * callbacks are handled there, where views may be changed.
	 */
	private MainHandler handler = new MainHandler();
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		setContentView(R.layout.count_upt_bangding_num);		
		ExitApplication.getInstance().addActivity(this);
		// Each countdown runs 60000 ms with a tick every 1000 ms. Both are built here so that
		// onDestroy can always cancel them.
		time = new TimeCount(60000, 1000);
		time2 = new TimeCount2(60000, 1000);
		
		cellPhone=(TextView) findViewById(R.id.cellPhone);
		// This uses the same mask as the account page: "13812345678" shows as "138****678".
		String cellphoneStr=Param.cellphone.substring(3, Param.cellphone.length()-3);
		cellPhone.setText(Param.cellphone.replace(cellphoneStr, "****"));
		
		GetCodeEdit=(EditText) findViewById(R.id.GetCodeEdit);
		
		error=(TextView) findViewById(R.id.error);
		
		SubmitBtn=(Button) findViewById(R.id.NextBtn);
		SubmitBtn.setOnClickListener(new View.OnClickListener() {
		  public void onClick(View v) 
		   {
			 
			String GetCodeEditStr=GetCodeEdit.getText().toString();
			// An empty entry only shows the prompt and shakes it. Its text keeps whatever color
			// the last result set, because only the handler changes the color.
			if(GetCodeEditStr.equals("")){
				error.setText("请输入验证码");
				error.startAnimation(shakeAnimation);

			}else{
				MessageBox.msgBox(Count_Bangding_MobileNumActivity.this, "正在提交，请稍等....");
				// A non-empty check code asks the service to verify rather than send. The answer
				// comes back as message 0 or -1, and the handler closes the waiting box in both
				// cases.
				GetCode("1",Param.cellphone, "2",GetCodeEditStr , "01");				
			}							
		    } 
	    });
		// The animation is loaded after the submit listener is attached, but the listener reads it
		// only on a click, and by then onCreate has finished.
		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake); // 加载动画资源文件
		
		
		getYZtxt=(TextView) findViewById(R.id.getYZtxt);
		YZImg=(ImageView) findViewById(R.id.YZImg);
		getYZRLayout=(RelativeLayout) findViewById(R.id.getYZRLayout);
		getYZRLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				time.start();
				// Code type 1 requests an SMS, and the empty check code marks this as a send
				// request rather than a check.
				GetCode("1",Param.cellphone, "2","" , "01");		
			}
		});
			
		VoiceYZ=(TextView) findViewById(R.id.VoiceYZ);
		VoiceYZImg=(ImageView) findViewById(R.id.VoiceYZImg);
		VoiceYZRLayout=(RelativeLayout) findViewById(R.id.VoiceYZRLayout);
		VoiceYZRLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				time2.start();
				// Code type 2 requests a voice call, with its countdown shown on the voice row.
				GetCode("2",Param.cellphone, "2","" , "01");			
			}
		});
		
		ReturnBtn=(LinearLayout) findViewById(R.id.ReturnBtn);
		ReturnBtn.setOnClickListener(new View.OnClickListener() {
		  public void onClick(View v) 
		   {		
		     finish();
		    } 
	    });
	}


	/**
	 * 
	 * @param codeType
	 *            验证码型 1：短信手机 2：语音手机
	 * @param cellphone
	 *            手机号
	 * @param sendType
	 *            发送方式
	 * @param checkCode
	 *            填入的验证码 若为空则发送验证码
	 * @param userType
	 *            用户类型
	 */
	private void GetCode(String codeType, String cellphone, String sendType,
			String checkCode, String userType) {
		// Errors become message -1 with the text under "error". A result becomes message 0
		// carrying both the result text and the code, because the handler needs the code to fill
		// the input box. The one-argument despatch does nothing.
		GetCode GetCode = new GetCode(
				new IHttpURLs() {
					public void handleErrorInfo(String info) {
						Message message = new Message();
						message.what = -1;
						message.getData().putString("error", info);
						handler.sendMessage(message);
					}

					@Override
					public void despatch(Object result) {
					}

					@Override
					public void despatch(Object code, Object result) {
						Message message = new Message();
						message.what = 0;
						message.getData().putString("msg", result.toString());
						message.getData().putString("code", code.toString());
						handler.sendMessage(message);
					}
				});
		GetCode.sendCode(codeType,cellphone, sendType, checkCode, userType);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onDestroy() {
		super.onDestroy();
		time.cancel();//倒计时不再改已关闭页面的按钮
		time2.cancel();
	}

	private class MainHandler extends Handler {

		public MainHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				MessageBox.closemsgBox();
				break;
			case 0:
				MessageBox.closemsgBox();
				String msgs = msg.getData().getString("msg");
				String code = msg.getData().getString("code");
				// Success is detected only by this exact message text. Any other text in message 0
				// counts as a successful send: the returned code goes into the input box and the
				// hint turns black.
				if (msgs.equals("验证码验证通过")) {
					Intent intent = new Intent(Count_Bangding_MobileNumActivity.this,Upt_Bangding_MobileNumActivity.class);
					startActivity(intent);
					ToastHint.show(Count_Bangding_MobileNumActivity.this,msgs);
				} else {
					GetCodeEdit.setText(code);
					error.setText("验证码发送成功");
					error.setTextColor(Color.BLACK);
					error.startAnimation(shakeAnimation);
				}
				break;
			case -1:
				MessageBox.closemsgBox();
				String errorStr = msg.getData().getString("error");
				// Red marks errors, while the send-success branch sets black, so the color always
				// follows the latest result.
				error.setTextColor(Color.RED);
				error.setText(errorStr);
				error.startAnimation(shakeAnimation);
				break;
			}
		}
	}
	
	
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * When this countdown ends, it restores the retry label and the normal icon and makes both
		 * rows clickable again.
		 */
		public void onFinish() {
			getYZtxt.setText("重新验证");
			YZImg.setBackgroundResource(R.drawable.yuankuang);
			getYZRLayout.setClickable(true);	
			VoiceYZRLayout.setClickable(true);
		}

		/**
		 * Each tick disables both rows, so SMS and voice requests cannot overlap. With 42300 ms
		 * left the label shows 42 seconds, because integer division drops the remainder.
		 */
		public void onTick(long millisUntilFinished) {
			getYZRLayout.setClickable(false);
			VoiceYZRLayout.setClickable(false);
			YZImg.setBackgroundResource(R.drawable.register_yz_btn);
			getYZtxt.setText("倒计时" + millisUntilFinished / 1000 + "秒");		
		}
	}
	
	class TimeCount2 extends CountDownTimer {
		public TimeCount2(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {
			VoiceYZ.setText("重新验证");
			VoiceYZImg.setBackgroundResource(R.drawable.yuankuang);
			getYZRLayout.setClickable(true);	
			VoiceYZRLayout.setClickable(true);
		}

		/**
		 * The voice countdown mirrors the SMS one and also blocks both rows, so neither kind of
		 * code can be requested while it runs.
		 */
		public void onTick(long millisUntilFinished) {
			getYZRLayout.setClickable(false);
			VoiceYZRLayout.setClickable(false);
			VoiceYZImg.setBackgroundResource(R.drawable.register_yz_btn);
			VoiceYZ.setText("倒计时" + millisUntilFinished / 1000 + "秒");		
		}
	}

}
