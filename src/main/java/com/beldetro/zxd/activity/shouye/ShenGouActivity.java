/*
 * Collects an investment amount for the product in Param.productId, asks the server for the
 * projected income, then shows a confirmation dialog and submits the purchase. Control runs from
 * the confirm button to getplanIncomeAmount, whose callback posts message 0 to MainHandler, which
 * opens GetAlertDialog; its positive button calls setShenGou, whose callback posts message 1. The
 * validated amount in AmountNum and the password in passwordEditStr are shared fields carried from
 * step to step. After a successful purchase the password is stored in SettingManager and a
 * five-minute TimeCount later clears it, so confirmations inside that window skip password entry.
 */
package com.beldetro.zxd.activity.shouye;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldetro.zxd.activity.R;
import com.beldetro.zxd.activity.main.HomeMainTab;
import com.beldetro.zxd.activity.view.MessageBox;
import com.beldetro.zxd.daoimpl.GetplanIncomeAmount;
import com.beldetro.zxd.daoimpl.SetShengou;
import com.beldetro.zxd.param.Param;
import com.umeng.analytics.MobclickAgent;

import win.database.SettingManager;
import win.wincomm.http.IHttpURLs;
import win.winutil.ExitApplication;
import win.winwidget.InvestCountAlertDialog;
import win.winwidget.ToastHint;

public class ShenGouActivity extends Activity {

	private LinearLayout ReturnBtn;
	private EditText  Amount;
	private String AmountStr = "";
	private Button QuerenShenGou;
	private MainHandler handler = new MainHandler();
	private TextView bkcardBankName;
	/**
	 * Started only after a successful purchase; its onFinish ends the window in which the stored
	 * trade password is reused.
	 */
	private TimeCount mCount;
	
	private int investAmountMax = Integer.MAX_VALUE;//产品没给上限时不设上限
	private int investAmountMin = 0;
	
	/**
	 * Set when the confirm button's checks pass, then read by the confirmation dialog's text and
	 * by the purchase request, so both show and send the same amount.
	 */
	int AmountNum = 0; 
	
	/**
	 * Trade password sent with the purchase; filled in the dialog's positive handler either from
	 * the dialog field or from SettingManager.
	 */
	String passwordEditStr = ""; 
	
	/**
	 * Copy of the NOENTER_PASSWORD setting, reread each time the dialog opens; "0" means password
	 * entry is skipped.
	 */
	String NoEnterpassWd = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_shengou);
		ExitApplication.getInstance().addActivity(this);
		
		bkcardBankName = (TextView) this.findViewById(R.id.bkcardBankName);
		
		if(!Param.bkcardBankName.equals("")) {
			// Masks the card number by keeping its first three and last three characters, e.g.
			// "6222001234567890" has middle "2001234567" and the label shows "622*****890".
			String BkcardNoStr = Param.bkcardNo.substring(3, Param.bkcardNo.length() - 3);
			bkcardBankName.setText(Param.bkcardBankName + "(" + Param.bkcardNo.replace(BkcardNoStr, "*****") + ")");
		}
		
		// An absent or empty limit leaves the field default, so the range check is open on that
		// side.
		if(Param.InvestAmountMax!=null&&!Param.InvestAmountMax.equals("")) {
			investAmountMax = Integer.parseInt(Param.InvestAmountMax);
		}
		
		if(Param.InvestAmountMin!=null&&!Param.InvestAmountMin.equals("")) {
			investAmountMin = Integer.parseInt(Param.InvestAmountMin);
		}
			
		// 300000 ms is five minutes; the 1000 ms tick interval has no visible effect because
		// onTick is empty.
		mCount = new TimeCount(300000, 1000);
		
		ReturnBtn = (LinearLayout) findViewById(R.id.ReturnBtn);
		ReturnBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				ShenGouActivity.this.finish();
			}
		});
		
		Amount = (EditText) findViewById(R.id.Amount);
		
		QuerenShenGou = (Button)findViewById(R.id.QuerenShenGou);
		QuerenShenGou.setOnClickListener(new Button.OnClickListener(){  
	        public void onClick(View v) {  
	        	
	        	AmountStr = Amount.getText().toString();
	        	boolean result = AmountStr.matches("[0-9]+");
	        	
	        	if(AmountStr.equals("")) {
	        		ToastHint.show(ShenGouActivity.this, "请输入金额");
	        	} else if (AmountStr.substring(0, 1).equals("0")) {
	        		ToastHint.show(ShenGouActivity.this, "第一位不能为0");
	        	} else if (!result){
	        		// The regex above accepts only one or more ASCII digits, so signs, decimal
	        		// points and spaces end up here.
	        		ToastHint.show(ShenGouActivity.this, "输入必须为数字");
	        	} else {
	        		
	        		// The text is all digits by now; e.g. "500" with limits 100 and 1000 passes
	        		// both range checks and is sent as "500".
	        		AmountNum = (int)Double.parseDouble(AmountStr);
	        		
	        		if(AmountNum < investAmountMin) {
	        			ToastHint.show(ShenGouActivity.this, "金额不能小于" +  investAmountMin);
	        		} else if(AmountNum > investAmountMax) {
	        			ToastHint.show(ShenGouActivity.this, "金额不能大于" +  investAmountMax);
	        		} else {
	        			getplanIncomeAmount(Integer.toString(AmountNum));
	        		}
	        	}
	        } 
	     }); 
	}
	
	/**
	 * Shows a busy box and requests the projected income; the callbacks forward the result to
	 * MainHandler as message 0 or the error as -1, and the handler closes the box.
	 */
	private void getplanIncomeAmount(String investAmount) {
		MessageBox.msgBox(this, "正在提交，请稍等....");
		GetplanIncomeAmount getplanIncomeAmount = new GetplanIncomeAmount(
				new IHttpURLs() {
					
					@Override
					public void handleErrorInfo(String err) {
						// Message codes shared with setShenGou: -1 is an error carrying "err", 0
						// the projected income, 1 the purchase result.
						Message msg = new Message();
						msg.what = -1;
						msg.getData().putString("err", err);
						handler.sendMessage(msg);
					}
					
					@Override
					public void despatch(Object planIncomeAmount, Object returnMsg) {
						Message msg = new Message();
						msg.what = 0;
						msg.getData().putString("returnMsg", returnMsg.toString());
						msg.getData().putString("planIncomeAmount", planIncomeAmount.toString());
						handler.sendMessage(msg);
					}
					
					@Override
					public void despatch(Object o) {
						
					}
				});
		getplanIncomeAmount.sendInvestment(Param.productId,investAmount);
	}
	
	/**
	 * Must run after the dialog's positive handler has set passwordEditStr, since that value goes
	 * into the request.
	 */
	private void setShenGou() {
		MessageBox.msgBox(this, "正在申购，请稍等....");
		SetShengou setShengou = new SetShengou(
				new IHttpURLs() {
					@Override
					public void handleErrorInfo(String err) {
						Message msg = new Message();
						msg.what = -1;
						msg.getData().putString("err", err);
						handler.sendMessage(msg);
					}
					
					@Override
					public void despatch(Object o, Object obj) {
						
					}

					@Override
					public void despatch(Object returnMsg) {
						Message msg = new Message();
						msg.what = 1;
						msg.getData().putString("returnMsg", returnMsg.toString());
						handler.sendMessage(msg);
					}
				});
		setShengou.sendShengou(Param.productId,Integer.toString(AmountNum),passwordEditStr);
	}
	
	/**
	 * Handles the request results on the handler's thread, where the views, dialog and toasts are
	 * touched; each branch first closes the busy box.
	 */
	private class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case -1:
					MessageBox.closemsgBox();
					String msgs = msg.getData().getString("err");
					// A login-timeout error also switches the home tab to index 1 before the toast
					// shows.
					if(msgs.equals("登录超时")) {
						HomeMainTab.setTab(ShenGouActivity.this, 1);
					}
					ToastHint.show(ShenGouActivity.this, msgs);
					break;
				case 0:
					MessageBox.closemsgBox();
					String planIncomeAmount = msg.getData().getString("planIncomeAmount");
					GetAlertDialog(planIncomeAmount);
					break;
				case 1:
					MessageBox.closemsgBox();
					String returnMsg2 = msg.getData().getString("returnMsg");
					ToastHint.show(ShenGouActivity.this, returnMsg2);
					// Saving the password and setting NOENTER_PASSWORD to "0" makes the next
					// dialog hide the password field and reuse this password until the timer ends.
					SettingManager.getInstance().writeSetting(SettingManager.JIAOYI_PASSWORD, passwordEditStr);
					SettingManager.getInstance().writeSetting(SettingManager.NOENTER_PASSWORD, "0");
					mCount.start();
					break;
				default:
					break;
			}
		}
	}
	
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			// Clearing the password and setting the flag back to "1" makes the dialog show the
			// password field again.
			SettingManager.getInstance().writeSetting(SettingManager.JIAOYI_PASSWORD, "");
			SettingManager.getInstance().writeSetting(SettingManager.NOENTER_PASSWORD, "1");
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}
	
	private void GetAlertDialog(String planIncomeAmountStr) {
		  final InvestCountAlertDialog dialog = new InvestCountAlertDialog(this);
		  
		  // Read on every dialog open, so the state left by a purchase or by TimeCount is picked
		  // up.
		  NoEnterpassWd = SettingManager.getInstance().readSetting(SettingManager.NOENTER_PASSWORD,NoEnterpassWd,"").toString();
		  // Hides the password row while the reuse window is active; the positive handler then
		  // reads the stored password instead.
		  if(NoEnterpassWd.equals("0")) {
			  dialog.findViewById(R.id.passWordLayout).setVisibility(View.GONE);
		  }
		  
		  TextView investAmount = dialog.getInvestAmount();
		  TextView planIncomeAmount = dialog.getPlanIncomeAmount();
		  final EditText passwordEdit = dialog.getPassWordEdit();
		  
		  investAmount.setText(AmountNum+"元");
		  planIncomeAmount.setText(planIncomeAmountStr+"元");
		  planIncomeAmount.setTextColor(getResources().getColor(R.color.chengjiaojilu_color));
		  
		  dialog.setOnPositiveListener(new View.OnClickListener(){  
	        public void onClick(View v) {
	        	
	        	if(NoEnterpassWd.equals("0")) {
					  passwordEditStr = SettingManager.getInstance().readSetting(SettingManager.JIAOYI_PASSWORD,passwordEditStr,"").toString();
				  } else {
					  passwordEditStr = passwordEdit.getText().toString();
				  }
	        	
	        	// An empty password, typed or stored, blocks submission and keeps the dialog open.
	        	if(passwordEditStr.equals("")) {
	        		ToastHint.show(ShenGouActivity.this, "请输入交易密码");
	        	} else {
	        		setShenGou();
	        		// Dismissed right after the request is sent; the purchase result arrives later
	        		// as message 1.
	        		dialog.dismiss();
	        	}
	        } 
	     }); 
		  dialog.setOnNegativeListener(new View.OnClickListener(){  
	        public void onClick(View v) {
	        	dialog.dismiss();
	        } 
	     }); 
		  dialog.show();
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
