/*
 * Fetches a page of the M0002 list from the server and passes the parsed items to an IHttpURLs
 * listener. The constructor binds one HttpConnectPost to the M0002 address, with this object as
 * its callback. sendGetAllShenGouList builds and posts the parameters, and the connection later
 * calls decode with the reply text. unmashal then parses that text into GetAllListProdut items for
 * despatch, or reports an error message.
 */
package com.beldetro.zxd.daoimpl;

import com.beldetro.zxd.bean.GetAllListProdut;
import com.beldetro.zxd.param.Param;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import win.wincomm.http.HttpConnectPost;
import win.wincomm.http.IHttpListener;
import win.wincomm.http.IHttpURLs;
import win.wincomm.http.URLs;

public class GetAllShenGouList implements URLs, IHttpListener {
	
	/**
	 * http回调监听接口
	 */
	private IHttpURLs listener;
	
	private HttpConnectPost conn;
	
	/**
	 * 构造方法，传入监听，用于回调
	 * @param listener
	 */
	public GetAllShenGouList(IHttpURLs listener) {
		this.listener = listener;
		if (conn == null) {
			conn = new HttpConnectPost("https://www.lender.example:8084/M0002", this);
		}
	}
	
	/**
	 * 发送获取申购列表请求
	 */
	public void  sendGetAllShenGouList(String start, String reqCnt,String productType,String orderBy,String orderType) {
		
		// start and reqCnt are always sent as beginRowNum and reqCnt. productType, orderBy and
		// orderType are added only when non-empty, so each must be non-null, and passing "" leaves
		// it out. Example: ("0", "10", "", "", "") posts only txnCode, clientType, beginRowNum=0
		// and reqCnt=10.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("txnCode", "M0002"));
	    params.add(new BasicNameValuePair("clientType", Param.clientType));
	    
	    //非必填
	    if(!productType.equals("")){
	    	params.add(new BasicNameValuePair("productType",productType));
	    }
	    if(!orderBy.equals("")){
	    	params.add(new BasicNameValuePair("orderBy", orderBy));
	    }
	    if(!orderType.equals("")){
	    	params.add(new BasicNameValuePair("orderType", orderType));
	    }        
	    params.add(new BasicNameValuePair("beginRowNum", start));
	    params.add(new BasicNameValuePair("reqCnt", reqCnt));

	    
		// Parameters must be set before start, because start sends whatever list the connection
		// holds.
		conn.setParams(params);
		conn.start();
		
	}

	
	
	@Override
	public void handleError(String err) throws IOException {
		// Connection-level errors skip parsing and go straight to the listener.
		listener.handleErrorInfo(err);
	}

	@Override
	public void decode(String in) throws IOException {
		 unmashal(in);
		
	}
	
	/**
	 * 解析返回的JSON字串
	 * @param in
	 */
	private void unmashal(String in){
		try {
			// A null or empty reply, a non-zero returnCode and any exception all end in
			// handleErrorInfo. Only returnCode 0, which is also what optInt gives when the key is
			// absent, reaches despatch.
			if(in != null && !in.equals("")){
				 JSONObject obj = new JSONObject(in);
				 JSONArray returnValue = obj.optJSONArray("returnValues");
					int code = obj.optInt("returnCode");
				 String Msg = obj.optString("returnMsg");
                 if(code==0){
                	 // optJSONArray gives null when returnValues is missing, and that value is
                	 // passed on to getEntityList as it is.
                	 List<GetAllListProdut> getAllShenGouList = GetAllListProdut.getEntityList(returnValue);
     				listener.despatch(Msg, getAllShenGouList);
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
