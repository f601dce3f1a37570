/*
 * Shows the signed-in user's account page from static Param fields, which onCreate reads once. ID
 * card, phone, email and bank card each carry a status code. Listed codes show a status text,
 * mostly with the item's grey icon, while any other code shows the stored value with its middle
 * masked. One row opens the phone verification screen, and Umeng analytics sessions are paired
 * across onResume and onPause.
 */
package com.beldetro.zxd.activity.mycount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldetro.zxd.activity.R;
import com.beldetro.zxd.bean.Mycount;
import com.beldetro.zxd.param.Param;
import com.umeng.analytics.MobclickAgent;

import win.winutil.ExitApplication;

public class CountMessageActivity extends Activity {
	private TextView userName, idcardNo, bkcardNo,email,cellphone;	
	private RelativeLayout MobileUpt;
	private LinearLayout ReturnBtn;	
	private ImageView imgImageView1, imgImageView2, imgImageView3,imgImageView4;
	Mycount mycount = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires a window feature to be requested before setContentView adds content, so
		// these two calls must stay in this order.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.count_message);		
		ExitApplication.getInstance().addActivity(this);

		imgImageView1 = (ImageView) findViewById(R.id.imgView1);
		imgImageView2 = (ImageView) findViewById(R.id.imgView2);
		imgImageView3 = (ImageView) findViewById(R.id.imgView3);
		imgImageView4 = (ImageView) findViewById(R.id.imgView4);
		
		idcardNo = (TextView) findViewById(R.id.idcardNo);
		bkcardNo = (TextView) findViewById(R.id.bkcardNo);
		email=(TextView) findViewById(R.id.email);
		cellphone=(TextView) findViewById(R.id.cellphone);
		
		MobileUpt=(RelativeLayout) findViewById(R.id.MobileUpt);		
		userName = (TextView) findViewById(R.id.userName);
		// A user name stored as the literal text "null", or as an empty string, counts as missing,
		// and the greeting falls back to the login name.
		if (Param.UserName.equals("null") || Param.UserName.equals("")) {
			userName.setText("您好,  " + Param.loginName);
		} else {
			userName.setText("您好,  " + Param.UserName);
		}		

		// With no account data loaded, the whole block is skipped and the four fields keep their
		// layout text.
		mycount = Param.mycount;
		if (mycount != null) {
			// Codes 00, 01 and 03 show not verified, under review and verification failed, each
			// with the grey icon. Any other code counts as verified and shows the name with the
			// masked ID number.
			if (mycount.getAuthcStatusIdcard().equals("00")) {				
				idcardNo.setText("未认证");
				imgImageView1.setImageResource(R.drawable.shiming_renzhengbtn_hui);

			} else if (mycount.getAuthcStatusIdcard().equals("01")) {
				idcardNo.setText("审核中");
				imgImageView1.setImageResource(R.drawable.shiming_renzhengbtn_hui);

			} else if (mycount.getAuthcStatusIdcard().equals("03")) {
				idcardNo.setText("认证失败");
				imgImageView1.setImageResource(R.drawable.shiming_renzhengbtn_hui);
				
			} else {
				// The mask keeps three characters at each end: the middle substring is looked up
				// and replaced by four asterisks, so "123456789012345678" becomes "123****678".
				String idcardNoStr=mycount.getIdcardNo().substring(3, mycount.getIdcardNo().length()-3);
				idcardNo.setText(mycount.getUserName()+"("+mycount.getIdcardNo().replace(idcardNoStr, "****")+")");
			}
			
			// For the phone, only code 00 counts as unverified; every other code shows the masked
			// number, e.g. "13812345678" becomes "138****678".
			if(mycount.getAuthcStatusCellphone().equals("00")){
				cellphone.setText("未认证");	
				imgImageView4.setImageResource(R.drawable.mobile_renzhengbtn_hui);

			}else{
				String cellphoneStr=mycount.getCellphone().substring(3, mycount.getCellphone().length()-3);
				cellphone.setText(mycount.getCellphone().replace(cellphoneStr, "****"));
			}

			if(mycount.getAuthcStatusEmail().equals("00")){
				email.setText("未认证");
				imgImageView3.setImageResource(R.drawable.mail_renzhengbtn_hui);

			}else{
				// Masks from the 4th character to the 8th from the end; an address of 11 characters
				// or fewer keeps only its first character before the "@".
				String EmailStr=mycount.getEmail();
				int maskStart = EmailStr.length() > 11 ? 3 : 1;
				int maskEnd = EmailStr.length() > 11 ? EmailStr.length() - 8 : Math.max(1, EmailStr.indexOf('@'));
				email.setText(EmailStr.substring(0, maskStart) + "****" + EmailStr.substring(maskEnd));
			}

			// Codes 00 (not bound), 01 (under review), 03 (failed) and 05 (expired) switch to the
			// grey icon. Code 04 (frozen) changes only the text and leaves the icon as laid out.
			// Other codes show the bank name with the masked card number.
			if (mycount.getAuthcStatusBkcard().equals("00")) {
				bkcardNo.setText("未绑定");
				imgImageView2.setImageResource(R.drawable.bank_renzhengbtn_hui);

			} else if (mycount.getAuthcStatusBkcard().equals("01")) {
				bkcardNo.setText("审核中");
				imgImageView2.setImageResource(R.drawable.bank_renzhengbtn_hui);

			} else if (mycount.getAuthcStatusBkcard().equals("03")) {
				bkcardNo.setText("认证失败");
				imgImageView2.setImageResource(R.drawable.bank_renzhengbtn_hui);

			} else if (mycount.getAuthcStatusBkcard().equals("04")) {
				bkcardNo.setText("冻结");

			} else if (mycount.getAuthcStatusBkcard().equals("05")) {
				bkcardNo.setText("过期");
				imgImageView2.setImageResource(R.drawable.bank_renzhengbtn_hui);

			} else {
				String BkcardNoStr=mycount.getBkcardNo().substring(3, mycount.getBkcardNo().length()-3);
				bkcardNo.setText(mycount.getBkcardBankName()+"("+mycount.getBkcardNo().replace(BkcardNoStr, "****")+")");
			}
		}

		// Opens the screen that confirms the current phone by a code before the number can be
		// changed.
		MobileUpt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent MobileUpt=new Intent(CountMessageActivity.this,Count_Bangding_MobileNumActivity.class);
				CountMessageActivity.this.startActivity(MobileUpt);
			}
		});

		ReturnBtn = (LinearLayout) findViewById(R.id.ReturnBtn);
		ReturnBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected void onResume() {
		super.onResume();
		// Umeng analytics expects onResume and onPause calls in pairs to time each visit to this
		// page.
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	

}
