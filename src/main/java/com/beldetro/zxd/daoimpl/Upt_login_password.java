/*
 * Changes the login password. sendUpt_login_password encrypts the old and new passwords with
 * Des3Util and posts them with the client type and stored token on the shared connection. The
 * connection's decode or handleError callbacks then report to the listener. unmashal turns the
 * JSON reply into despatch with returnMsg when returnCode is zero, and into handleErrorInfo with
 * that message otherwise.
 */
package com.beldetro.zxd.daoimpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import com.beldetro.zxd.param.Param;

import win.database.SettingManager;
import win.wincomm.http.HttpConnectPost;
import win.wincomm.http.IHttpListener;
import win.wincomm.http.IHttpURLs;
import win.wincomm.http.URLs;
import win.winutil.Des3Util;

public class Upt_login_password implements URLs,IHttpListener {
	
	private HttpConnectPost conn;
	private IHttpURLs listener=null;
	private String tokenid ="";
	
	public Upt_login_password(IHttpURLs listener) {
		super();
		this.listener=listener;
		if(conn==null){
			conn=new HttpConnectPost("https://server.example:8084/M0024",this);
		}
	}
	
	public void sendUpt_login_password(String oldLoginPwd, String newLoginPwd){
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("txnCode", "M0024"));//更改登录密码
		params.add(new BasicNameValuePair("clientType", Param.clientType));
		tokenid=SettingManager.getInstance().readSetting(SettingManager.TOKENID, tokenid, "").toString();
		params.add(new BasicNameValuePair("token_id",tokenid));
		// Both passwords are encoded inside one try, so if either encode throws, neither password
		// field is added. The request is still sent after the stack trace is printed.
		String oldLoginPwdStr,newLoginPwdStr;
		try {
			oldLoginPwdStr = Des3Util.encode(oldLoginPwd);
			newLoginPwdStr = Des3Util.encode(newLoginPwd);
			params.add(new BasicNameValuePair("oldLoginPwd",oldLoginPwdStr));
			params.add(new BasicNameValuePair("newLoginPwd",newLoginPwdStr));
		} catch (Exception e) {
			e.printStackTrace();
		}
		conn.setParams(params);
		conn.start();
	}
	
	

	@Override
	public void handleError(String err) throws IOException {
		listener.handleErrorInfo(err);
	}

	@Override
	public void decode(String in) throws IOException {
		unmashal(in);

	}
	
	private void unmashal(String in){
		try {
			if(in!=null && !in.equals("")){
				JSONObject obj = new JSONObject(in);
				// optInt yields 0 when returnCode is absent or not numeric, so such a reply is
				// treated as success.
				int code=obj.optInt("returnCode");
				String Msg=obj.optString("returnMsg");
				obj.optString("code");
				if(code==0){
					listener.despatch(Msg);
				}else{
					listener.handleErrorInfo(Msg);
				}
			}else{
				listener.handleErrorInfo("数据解析异常");
			}
		} catch (Exception e) {
			listener.handleErrorInfo("返回数据错误");
			e.printStackTrace();
		}
	}
	

}
