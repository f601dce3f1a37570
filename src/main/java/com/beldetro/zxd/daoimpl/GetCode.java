/*
 * Sends an M0005 request and returns the single code value from the reply to an IHttpURLs
 * listener. The constructor binds one HttpConnectPost to the M0005 address, with this object as
 * its callback. sendCode posts the token, code type, send type and cellphone, plus two optional
 * fields. The connection calls decode with the reply, and unmashal picks either the code or the
 * userCode field to dispatch.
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

public class GetCode implements URLs, IHttpListener {
	/**
	 * Refreshed from SettingManager at every send, so the most recently stored token is used.
	 */
	private String tokenid = "";
	/**
	 * http回调监听接口
	 */
	private IHttpURLs listener;

	private HttpConnectPost conn;

	/**
	 * 构造方法，传入监听，用于回调
	 * 
	 * @param listener
	 */
	public GetCode(IHttpURLs listener) {
		this.listener = listener;
		if (conn == null) {
			conn = new HttpConnectPost("https://www.lender.example:8084/M0005", this);
		}
	}

	/**
	 * 发送方法
	 */
	public void sendCode(String codeType, String cellphone, String sendType,
			String checkCode, String userType) {
		// codeType, sendType and cellphone are always posted, even when empty.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("txnCode", "M0005"));
		params.add(new BasicNameValuePair("clientType", Param.clientType));
		tokenid = SettingManager.getInstance()
				.readSetting(SettingManager.TOKENID, tokenid, "").toString();
		params.add(new BasicNameValuePair("token_id", tokenid));
		params.add(new BasicNameValuePair("codeType", codeType));
		params.add(new BasicNameValuePair("sendType", sendType));

		params.add(new BasicNameValuePair("cellphone", cellphone));
		// checkCode and userType are posted only when non-empty, so both must be non-null; pass ""
		// to leave either out.
		if (!checkCode.equals("")) {
			params.add(new BasicNameValuePair("checkCode", checkCode));
		}
		if (!userType.equals("")) {
			params.add(new BasicNameValuePair("userType", userType));
		}

		conn.setParams(params);
		conn.start();
	}

	@Override
	public void handleError(String err) throws IOException {
		// Connection-level errors go to the listener unchanged.
		listener.handleErrorInfo(err);
	}

	@Override
	public void decode(String in) throws IOException {
		unmashal(in);

	}

	/**
	 * 解析返回的JSON字串，无code时回传userCode
	 * 
	 * @param in
	 */
	private void unmashal(String in) {
		try {
			// A null or empty reply, a non-zero returnCode or any exception is reported through
			// handleErrorInfo. optString gives "" for a missing code or userCode.
			if (in != null && !in.equals("")) {
				JSONObject obj = new JSONObject(in);

				int code = obj.optInt("returnCode");
				String Msg = obj.optString("returnMsg");
				String MyCode = obj.optString("code");
				String userCode = obj.optString("userCode");
				if (code == 0) {
					// With no code, or an empty one, userCode is dispatched in its place. Here the
					// first despatch argument is the value and the second the message:
					// {"returnCode":0,"code":"","userCode":"U1","returnMsg":"ok"} calls
					// despatch("U1", "ok").
					if (MyCode.equals("")) {
						listener.despatch(userCode, Msg);
					} else {
						listener.despatch(MyCode, Msg);
					}
				} else {
					listener.handleErrorInfo(Msg);
				}
			} else {
				listener.handleErrorInfo("数据解析异常");
			}

		} catch (Exception e) {
			listener.handleErrorInfo("返回数据错误");
			e.printStackTrace();
		}
	}
}
