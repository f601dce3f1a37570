/*
 * Requests a fresh token id through the M0001 transaction and stores it for the other request
 * classes to read. sendGetTokenId posts the transaction code and client type on the
 * HttpConnectPost built in the constructor, with this object as its listener. The reply comes back
 * through decode and is parsed in unmashal. On returnCode 0 the token id is written to
 * SettingManager and then passed to the caller's IHttpURLs listener, and every other outcome
 * reaches that listener through handleErrorInfo.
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

public class GetTokenId implements URLs,IHttpListener {
    /**
     * Receives the outcome: despatch with the token id on success, handleErrorInfo with a fixed
     * text otherwise.
     */
    private IHttpURLs listener;
    private HttpConnectPost conn;
    /**构造函数*/
    public GetTokenId(IHttpURLs listener) {
        this.listener = listener;
        if (this.conn == null) {
            conn = new HttpConnectPost("https://api.lending.example:8084/M0001",this);
        }
    }

    /**获取tokenid*/
    public void sendGetTokenId(){

        // Only the transaction code and client type are sent, because this call is what obtains
        // the token in the first place.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("txnCode","M0001"));
        params.add(new BasicNameValuePair("clientType",Param.clientType));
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

    /**
     * 结果解析
     * @param in  要解析的内容
     */
    private void unmashal(String in) {
        try {
            if (in == null || in.equals("")) {
                listener.handleErrorInfo("数据解析异常");
            } else {
                // 转为json格式
                JSONObject obj = new JSONObject(in);
                // optInt gives 0 when returnCode is absent, so a reply without that field is
                // treated as success.
                int code = obj.optInt("returnCode");
                String token_id = obj.optString("token_id");

                if(code !=0)

                {
                    listener.handleErrorInfo("获取失败");
                } else {
                    // Saving before despatch means a listener that immediately starts another
                    // request already finds the new token in SettingManager.
                    SettingManager.getInstance().writeSetting(SettingManager.TOKENID,token_id);
                    listener.despatch(token_id);
                }
            }
        } catch (Exception e) {
            // Malformed JSON, and any exception thrown by the listener inside the try, ends up
            // here as the generic data error.
            listener.handleErrorInfo("返回数据错误");
            e.printStackTrace();
        }
    }

}
