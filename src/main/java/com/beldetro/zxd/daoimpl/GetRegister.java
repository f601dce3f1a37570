/*
 * Sends a registration request and reports only success or failure to the IHttpURLs listener.
 * sendRegister gathers the user fields with the stored token, encodes the password through
 * Des3Util and starts the connection created in the constructor. The connection calls decode or
 * handleError on this object; decode calls the message-only despatch when returnCode is zero and
 * handleErrorInfo otherwise.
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

/**
 * 注册
 * 
 */
public class GetRegister implements URLs, IHttpListener {
	private IHttpURLs listener = null;
	private HttpConnectPost conn;

	public GetRegister(IHttpURLs obj_listener) {
		this.listener = obj_listener;
		if (conn == null) {
			conn = new HttpConnectPost("https://api.lending.example:8084/M0007", this);
		}
	}

	private String tokenid = "";

	public void sendRegister(String userCode, String cellphone,
			String loginName, String loginPwd, String userType, String bizCode) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("txnCode", "M0007"));
		params.add(new BasicNameValuePair("clientType", Param.clientType));
		// The token is reread from SettingManager on each call.
		tokenid = SettingManager.getInstance().readSetting(SettingManager.TOKENID,
				tokenid, "").toString();
		params.add(new BasicNameValuePair("token_id", tokenid));
		params.add(new BasicNameValuePair("userCode", userCode));
		params.add(new BasicNameValuePair("loginName", loginName));
		params.add(new BasicNameValuePair("userType", userType));
		params.add(new BasicNameValuePair("cellphone", cellphone));
		String loginPwdStr;
		try {
			// The password is sent only in its Des3Util-encoded form, never as the plain argument.
			loginPwdStr = Des3Util.encode(loginPwd);
			params.add(new BasicNameValuePair("loginPwd", loginPwdStr));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// bizCode must not be null, since equals is called on it; an empty bizCode leaves the
		// field out of the form entirely.
		if (!bizCode.equals("")) {
			params.add(new BasicNameValuePair("bizCode", bizCode));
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

	private void unmashal(String in) {
		try {
			if ((in != null) && (!in.equals(""))) {
				JSONObject obj = new JSONObject(in);
				int code = obj.optInt("returnCode");
				String Msg = obj.optString("returnMsg");
				if (code == 0) {

					// A successful registration carries no payload here, so only the reply message
					// is passed on.
					listener.despatch(Msg);
				} else {
					listener.handleErrorInfo(Msg);
				}
			} else {
				listener.handleErrorInfo("数据解析异常");
			}
		} catch (Exception ex) {
			listener.handleErrorInfo("返回数据错误");
			ex.printStackTrace();
		}
	}

}
