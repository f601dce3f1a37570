/*
 * Asks the server to bind a new cellphone number, given the number and a check code, and hands the
 * outcome to the listener. sendUptCellphoneNum posts the fields on the shared connection. The
 * connection's decode and handleError callbacks pass the reply or the failure back through
 * unmashal or straight to the listener.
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

public class UptCellphoneNum implements URLs,IHttpListener {

	private HttpConnectPost conn;
	private IHttpURLs listener=null;
	private String tokenid ="";
	
	public UptCellphoneNum(IHttpURLs listener) {
		super();
		this.listener=listener;
		if(conn==null){
			conn=new HttpConnectPost("https://server.example:8084/M0022",this);
		}
	}
	
	public void sendUptCellphoneNum(String cellphone,String checkCode){
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("txnCode", "M0022"));//更换绑定手机号
		params.add(new BasicNameValuePair("clientType", Param.clientType));
		// The token is read again on each call, so the token currently stored is the one sent.
		tokenid=SettingManager.getInstance().readSetting(SettingManager.TOKENID, tokenid, "").toString();
		params.add(new BasicNameValuePair("token_id",tokenid));
		params.add(new BasicNameValuePair("cellphone",cellphone));
		params.add(new BasicNameValuePair("checkCode",checkCode));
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
				int code=obj.optInt("returnCode");
				String Msg=obj.optString("returnMsg");
				String MyCode=obj.optString("code");
				String userCode=obj.optString("userCode");
				// On success the listener gets a code plus returnMsg, using the reply's code field
				// when it is non-empty and userCode otherwise. For example, code "" and userCode
				// "U1" gives despatch("U1", msg). A failing returnCode forwards the server's own
				// returnMsg.
				if(code==0){
					if(MyCode.equals("")){
						listener.despatch(userCode, Msg);
					}else{
						listener.despatch(MyCode, Msg);
					}
				}else{
					listener.handleErrorInfo(Msg);
				}
			}else{
				listener.handleErrorInfo("数据解析异常");
			}
		} catch (Exception e) {
			// Reached when the body is not valid JSON, because the JSONObject constructor throws.
			listener.handleErrorInfo("返回数据错误");
			e.printStackTrace();
		}
	}

}
