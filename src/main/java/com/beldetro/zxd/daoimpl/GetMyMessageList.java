/*
 * Fetches one page of the logged-in user's messages. sendGetMyMessage posts the token and paging
 * values through the connection built in the constructor, which reports back to this object
 * through decode or handleError. decode turns the returnValues array into MyMessage objects and
 * passes the list to despatch, or sends the reply's message or a fixed error text to
 * handleErrorInfo.
 */
package com.beldetro.zxd.daoimpl;

import com.beldetro.zxd.bean.MyMessage;
import com.beldetro.zxd.param.Param;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import win.database.SettingManager;
import win.wincomm.http.HttpConnectPost;
import win.wincomm.http.IHttpListener;
import win.wincomm.http.IHttpURLs;
import win.wincomm.http.URLs;

/**
 * 我的消息
 */
public class GetMyMessageList implements URLs, IHttpListener {
	private IHttpURLs listener = null;
	private HttpConnectPost conn;

	public GetMyMessageList(IHttpURLs obj_listener) {
		this.listener = obj_listener;
		if (conn == null) {
			conn = new HttpConnectPost("https://api.lending.example:8084/M0017", this);
		}
	}

	private  String tokenid = "";

	public void sendGetMyMessage(String beginRowNum, String reqCnt) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("txnCode", "M0017"));
		params.add(new BasicNameValuePair("clientType", Param.clientType));
		// The token is read anew from SettingManager on each call rather than kept from
		// construction.
		tokenid = SettingManager.getInstance().readSetting(SettingManager.TOKENID,
				tokenid, "").toString();
		params.add(new BasicNameValuePair("token_id", tokenid));
		// beginRowNum and reqCnt are forwarded unchanged as text; this class does no range or
		// number check on them.
		params.add(new BasicNameValuePair("beginRowNum", beginRowNum));
		params.add(new BasicNameValuePair("reqCnt", reqCnt));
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
				// optJSONArray returns null when returnValues is missing, and getEntityList
				// receives that null unchanged.
				JSONArray returnValue = obj.optJSONArray("returnValues");
				int code = obj.optInt("returnCode");
				String Msg = obj.optString("returnMsg");
				if (code == 0) {
					List<MyMessage> messages = MyMessage.getEntityList(returnValue);
					listener.despatch(Msg, messages);
				} else {
					listener.handleErrorInfo(Msg);
				}
			} else {
				listener.handleErrorInfo("数据解析异常");
			}
		} catch (Exception ex) {
			// Exceptions from parsing and from the listener's despatch both end here and are
			// reported as the same fixed text.
			listener.handleErrorInfo("返回数据错误");
			ex.printStackTrace();
		}
	}

}
