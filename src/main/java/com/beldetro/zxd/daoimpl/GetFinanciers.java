/*
 * Requests the financier details of one project and hands the result to an IHttpURLs listener.
 * sendFinanciers builds the form fields and starts the connection created in the constructor,
 * which is given this object as its IHttpListener. Replies come back through decode, which calls
 * despatch with a FinanciersBean on success and reports every failure through handleErrorInfo.
 */
package com.beldetro.zxd.daoimpl;

import com.beldetro.zxd.bean.FinanciersBean;
import com.beldetro.zxd.param.Param;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import win.wincomm.http.HttpConnectPost;
import win.wincomm.http.IHttpListener;
import win.wincomm.http.IHttpURLs;
import win.wincomm.http.URLs;

public class GetFinanciers implements URLs, IHttpListener {
	private IHttpURLs listener = null;
	private HttpConnectPost conn;

	public GetFinanciers(IHttpURLs obj_listener) {
		this.listener = obj_listener;
		if (conn == null) {
			conn = new HttpConnectPost("https://api.lending.example:8084/M0010", this);
		}
	}

	/**
	 * 融资人的请求
	 * 
	 * @param projectId
	 */
	public void sendFinanciers(String projectId) {
		// No token is sent here; the request carries only the transaction code, the shared client
		// type and the project id.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("txnCode", "M0010"));
		params.add(new BasicNameValuePair("clientType", Param.clientType));
		params.add(new BasicNameValuePair("projectId", projectId));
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
				// optInt yields 0 when returnCode is absent, so such a reply takes the success
				// branch.
				int code = obj.optInt("returnCode");
				String Msg = obj.optString("returnMsg");
				if (code == 0) {
					// getJSONObject throws when returnValue is missing or is not an object, and
					// the catch below turns that into the fixed error text.
					JSONObject returnValue = obj.getJSONObject("returnValue");
					FinanciersBean financiersBean = new FinanciersBean(returnValue);
					listener.despatch(Msg, financiersBean);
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
