/*
 * Acts as the launch entry point. It registers with ExitApplication, initializes SettingManager,
 * and fires a product-category request. On a first launch with no stored token it also fires a
 * token request. It then hands off to FirstRunActivity or WelcomeActivity, depending on whether
 * the FIRST_RUN setting is empty. The callbacks passed to both requests take no action, so this
 * activity never waits on their results.
 */
package com.beldetro.zxd.activity.application;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.beldetro.zxd.daoimpl.GetProductClass;
import com.beldetro.zxd.daoimpl.GetTokenId;
import com.umeng.analytics.MobclickAgent;

import win.database.SettingManager;
import win.wincomm.http.IHttpURLs;
import win.winutil.ExitApplication;

public class ApplicationActivity extends Activity {

	public String first_run = "";
	
	private String tokenId = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		// SettingManager has to be initialized before the readSetting calls below.
		SettingManager.getInstance().initialize(getBaseContext());
		//商品分类
		GetProcuctClass();
		// 是否第一次进入
		first_run = SettingManager.getInstance()
				.readSetting(SettingManager.FIRST_RUN, first_run, "").toString();
		
		// 读取session id
		tokenId = SettingManager.getInstance()
				.readSetting(SettingManager.TOKENID, tokenId, "").toString();
		

		// FIRST_RUN stays empty until WelcomeActivity writes "false" into it, so an empty value
		// routes to the first-run screen.
		if (first_run.equals("")) {
			// 获取tokenid
			if(tokenId.equals("")){
				GetTokenId();
			}
			Intent it = new Intent(this, FirstRunActivity.class);
			startActivity(it);
		} else {
			Intent it = new Intent(this, WelcomeActivity.class);
			startActivity(it);
		}
	}
	
	
	/*
	 * 获取TokenId;
	 */
	private void GetTokenId(){
		GetTokenId getTokenId = new GetTokenId(new IHttpURLs() {
			
			@Override
			public void handleErrorInfo(String err) {
				
			}
			
			@Override
			public void despatch(Object calllist) {
				
				
			}
			
			@Override
			public void despatch(Object calllist, Object call) {
				
				
				
			}
		});
		getTokenId.sendGetTokenId();
	}
	
	private void GetProcuctClass(){
		GetProductClass  getProductCla = new GetProductClass(new IHttpURLs() {
			
			@Override
			public void handleErrorInfo(String err) {
				
			}
			
			@Override
			public void despatch(Object list, Object typelist) {
				
				
			}
			
			@Override
			public void despatch(Object list) {
				
				
			}
		});
		
		getProductCla.sendProductClass();
		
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
