/*
 * Asks the server, through M0014, for the planned income from investing a given amount in a
 * project. sendInvestment posts the transaction code, client type, project id and amount on the
 * connection created in the constructor, with no token. decode hands the reply to unmashal. On
 * returnCode 0 the listener gets planIncomeAmount and the message through despatch, and on any
 * other code it gets the message through handleErrorInfo.
 */
package com.beldetro.zxd.daoimpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import com.beldetro.zxd.param.Param;

import win.wincomm.http.HttpConnectPost;
import win.wincomm.http.IHttpListener;
import win.wincomm.http.IHttpURLs;
import win.wincomm.http.URLs;

public class GetplanIncomeAmount implements URLs,IHttpListener {
    private IHttpURLs listener;
    private HttpConnectPost conn;
    /**构造函数*/
    public GetplanIncomeAmount(IHttpURLs listener) {
        this.listener = listener;
        if (this.conn == null) {
            conn = new HttpConnectPost("https://api.lending.example:8084/M0014",this);
        }
    }

    /**
     * Both values are sent as the caller's strings, with no formatting or range check of the
     * amount here.
     */
    public void sendInvestment(String projectId,String investAmount){

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("txnCode","M0014"));
        params.add(new BasicNameValuePair("clientType",Param.clientType));
        params.add(new BasicNameValuePair("projectId",projectId));
        params.add(new BasicNameValuePair("investAmount",investAmount));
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

                // A missing returnCode reads as 0, so such a reply is despatched as a success.
                int code =obj.optInt("returnCode");

                String Msg = obj.optString("returnMsg");

                // Read from the top level of the reply, not from a returnValue object. It is kept
                // as a string so the server's formatting survives, and an absent field becomes "".
                String planIncomeAmount = obj.optString("planIncomeAmount");

                if(code == 0){
                    // The amount comes first and the message second, the reverse of the order
                    // Getlogin and GetVersion use.
                    listener.despatch(planIncomeAmount,Msg);
                }else {
                    listener.handleErrorInfo(Msg);
                }
            }

        }catch(Exception e){
            listener.handleErrorInfo("返回数据错误");
            e.printStackTrace();
        }
    }
}
