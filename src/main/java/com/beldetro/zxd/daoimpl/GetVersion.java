/*
 * Checks for a client update by posting the current client version to the checkUpdate endpoint.
 * getVersion sends only clientVersion, with no transaction code, client type or token. The
 * response arrives through decode and is parsed in unmashal. A returnCode of 1 builds a Version
 * from the returnValue object and despatches it together with the server message, and any other
 * code goes to handleErrorInfo with that message.
 */
package com.beldetro.zxd.daoimpl;

import com.beldetro.zxd.bean.Version;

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

/**
 * 检查版本更新接口
 */

public class GetVersion implements URLs,IHttpListener{
    private String tokenid = "";//判断有无用
    private IHttpURLs listener;
    private HttpConnectPost conn;
    /**构造函数*/
    public GetVersion(IHttpURLs listener) {
        this.listener = listener;
        if (this.conn == null) {

            conn = new HttpConnectPost("https://api.lending.example:8084/checkUpdate",this);
        }
    }

    /**
     * The version string is sent exactly as the caller formats it, and the comparison is left to
     * the server.
     */
    public void getVersion(String clientVersion){

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("clientVersion",clientVersion));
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
            } else  {
                // 转为json格式
                JSONObject obj = new JSONObject(in);
                // optJSONObject returns null when returnValue is missing or is not an object, and
                // that null is handed to the Version constructor unchanged.
                JSONObject returnValue = obj.optJSONObject("returnValue");
                int code =obj.optInt("returnCode");

                String Msg = obj.optString("returnMsg");

                // Success here is 1, while the other requests treat 0 as success. A missing
                // returnCode reads as 0 and is therefore reported as an error carrying returnMsg.
                if(code == 1){
                    Version version = new Version(returnValue);
                    listener.despatch(Msg,version);
                }

                else{
                    listener.handleErrorInfo(Msg);
                }
            }
        }catch(Exception e){
            // Also catches anything the Version constructor throws while reading returnValue.
            listener.handleErrorInfo("返回数据错误");
            e.printStackTrace();
        }
    }

}
