/*
 * Fetches the investment detail of one tender for the logged-in user and reports it to an
 * IHttpURLs listener. sendInvestmentDetail adds the stored token and the given id, then starts the
 * connection that calls back decode or handleError on this object. decode copies the project
 * summary fields into static Param fields and, when returnCode is zero, passes the parsed
 * income-detail list to despatch.
 */
package com.beldetro.zxd.daoimpl;

import com.beldetro.zxd.bean.IncomeDetailsBean;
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

public class GetInvestmentDetail implements URLs, IHttpListener {
	private IHttpURLs listener = null;
	private HttpConnectPost conn;
	private String tokenid = "";

	public GetInvestmentDetail(IHttpURLs obj_listener) {
		this.listener = obj_listener;
		if (conn == null) {
			conn = new HttpConnectPost("https://api.lending.example:8084/M0020", this);
		}
	}

	/**
	 * 投资详情
	 * 
	 * @param projectId
	 */
	public void sendInvestmentDetail(String projectId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("txnCode", "M0020"));
		params.add(new BasicNameValuePair("clientType", Param.clientType));
		// The token is reread from SettingManager on every send, so a token saved after this
		// object was built is still used.
		tokenid = SettingManager.getInstance().readSetting(SettingManager.TOKENID,
				tokenid, "").toString();
		params.add(new BasicNameValuePair("token_id", tokenid));
		// The caller's project id is sent under the name tenderId.
		params.add(new BasicNameValuePair("tenderId", projectId));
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
				// optJSONArray gives null when incomeDetails is missing or is not an array, and
				// that null is passed on to getEntityList as is.
				JSONArray returnValue = obj.optJSONArray("incomeDetails");
				int code = obj.optInt("returnCode");
				String Msg = obj.optString("returnMsg");
				// These Param fields are written before returnCode is checked, so an error reply
				// still overwrites them, with empty text for any missing key, and they stay set
				// for any later reader of Param.
				Param.imgUrl = obj.optString("imgUrl");
				Param.productType = obj.optString("productType");
				Param.projectCode = obj.optString("projectCode");
				Param.projectName = obj.optString("projectName");
				Param.realAmountFundTotal = obj.optString("realAmountFundTotal");
				Param.realAmountAccrTotal = obj.optString("realAmountAccrTotal");
				Param.receAccrDate = obj.optString("receAccrDate");
				Param.expirationDate = obj.optString("expirationDate");
				if (code == 0) {
					List<IncomeDetailsBean> incomeDetailsBeans = IncomeDetailsBean
							.getEntityList(returnValue);
					listener.despatch(Msg, incomeDetailsBeans);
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
