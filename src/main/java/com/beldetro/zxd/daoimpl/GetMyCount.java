/*
 * Loads the logged-in user's account summary. sendGetMycount posts the transaction code, client
 * type and stored token through the connection created in the constructor, which calls back decode
 * or handleError. When returnCode is zero, decode builds a Mycount from returnValue, keeps it in
 * the static Param.mycount and hands it to the listener.
 */
package com.beldetro.zxd.daoimpl;

import com.beldetro.zxd.bean.Mycount;
import com.beldetro.zxd.param.Param;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import win.database.SettingManager;
import win.wincomm.http.HttpConnectPost;
import win.wincomm.http.IHttpListener;
import win.wincomm.http.IHttpURLs;
import win.wincomm.http.URLs;

/**
 * 我的账户
 */
public class GetMyCount implements URLs, IHttpListener {
	private IHttpURLs listener = null;
	private HttpConnectPost conn;

	public GetMyCount(IHttpURLs obj_listener) {
		this.listener = obj_listener;
		if (conn == null) {
			conn = new HttpConnectPost("https://api.lending.example:8084/M0016", this);
		}
	}

	private String tokenid = "";

	public void sendGetMycount() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("txnCode", "M0016"));
		params.add(new BasicNameValuePair("clientType", Param.clientType));
		// Reread from SettingManager on every call, so the most recently saved token is the one
		// sent.
		tokenid = SettingManager.getInstance().readSetting(SettingManager.TOKENID,
				tokenid, "").toString();
		params.add(new BasicNameValuePair("token_id", tokenid));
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
				// optJSONObject yields null when returnValue is absent, and that null goes
				// straight into the Mycount constructor.
				JSONObject returnValue = obj.optJSONObject("returnValue");
				obj.optJSONArray("returnValue");
				int code = obj.optInt("returnCode");
				String Msg = obj.optString("returnMsg");
				if (code == 0) {
					Mycount mycount = new Mycount(returnValue);
					if (mycount != null) {
						// Stored before despatch, so the listener can already read Param.mycount
						// when it is called.
						Param.mycount = mycount;
					}
					listener.despatch(Msg, mycount);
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
