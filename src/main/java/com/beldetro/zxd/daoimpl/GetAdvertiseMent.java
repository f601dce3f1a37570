/*
 * Requests the advertisement list from the server and hands the result to the caller's IHttpURLs
 * listener. The constructor binds one HttpConnectPost to the M0004 address, with this object as
 * its callback. getAdvertiseMent posts the request, and the reply comes back through decode, which
 * parses it in unmashal. A success reply reaches the listener through despatch with the message
 * and parsed beans; every failure reported here goes to handleErrorInfo.
 */
package com.beldetro.zxd.daoimpl;

import com.beldetro.zxd.bean.AdvertisementBean;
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

public class GetAdvertiseMent implements URLs, IHttpListener {
    private String tokenid = "";
    /**
     * http回调监听接口
     */
    private IHttpURLs listener;

    /**
     * Created once per instance and reused for every request sent through it.
     */
    private HttpConnectPost conn;

    /**
     * 构造方法，传入监听，用于回调
     * 
     * @param listener
     */
    public GetAdvertiseMent(IHttpURLs listener) {
        this.listener = listener;
        if (conn == null) {
            conn = new HttpConnectPost("https://www.lender.example:8084/M0004", this);
        }
    }

    /**
     * 发送获取广告请求
     */
    public void getAdvertiseMent() {

        // Only txnCode and clientType are posted; this request carries no token.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("txnCode", "M0004"));
        params.add(new BasicNameValuePair("clientType", Param.clientType));

        conn.setParams(params);
        conn.start();

    }

    @Override
    public void handleError(String err) throws IOException {
        this.listener.handleErrorInfo(err);
    }

    @Override
    public void decode(String in) throws IOException {
        unmashal(in);
    }

    /**
     * optInt yields 0 when returnCode is absent or unreadable, and that takes the success branch.
     * A null or empty reply is reported as a parse failure. Any exception thrown while parsing, or
     * inside the listener's despatch, is reported as bad returned data.
     */
    private void unmashal(String in) {
        try {
            if (in != null && !in.equals("")) {
                JSONObject obj = new JSONObject(in);
                int code = obj.optInt("returnCode");
                JSONArray returnValue = obj.optJSONArray("returnValues");
                String Msg = obj.optString("returnMsg");
                if (code == 0) {
                    List<AdvertisementBean> advertisementBeans = AdvertisementBean.getEntityList(returnValue);
                    listener.despatch(Msg, advertisementBeans);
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
