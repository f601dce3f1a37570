/*
 * Submits user feedback with a title and content through M0025. sendFeedback posts the transaction
 * code, client type, stored token id, title and content on the connection built in the
 * constructor. decode passes the reply to unmashal, which despatches the server message when
 * returnCode is 0 and otherwise hands that message to handleErrorInfo. Empty and unparseable
 * replies get fixed error texts.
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

/**
 * 提交意见反馈
 */
public class SetFeedback implements URLs,IHttpListener {
    /**
     * Copy of the token id read from SettingManager, overwritten on each send.
     */
    private String tokenid = "";
    private IHttpURLs listener;
    private HttpConnectPost conn;
    /**构造函数*/
    public SetFeedback(IHttpURLs listener) {
        this.listener = listener;
        if (this.conn == null) {
            conn = new HttpConnectPost("https://api.lending.example:8084/M0025",this);
        }
    }

    /**
     * Title and content are sent exactly as given, and neither is validated here.
     */
    public void sendFeedback(String title, String content){

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("txnCode","M0025"));
        params.add(new BasicNameValuePair("clientType",Param.clientType));
        // The token is read at send time, so the value most recently stored by GetTokenId is sent.
        tokenid = SettingManager.getInstance().readSetting(SettingManager.TOKENID,tokenid,"").toString();
        //	设置Token_id
        params.add(new BasicNameValuePair("token_id",tokenid));
        params.add(new BasicNameValuePair("title",title));
        params.add(new BasicNameValuePair("content",content));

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

                // A missing returnCode reads as 0, so such a reply counts as success.
                int code =obj.optInt("returnCode");

                String Msg = obj.optString("returnMsg");

                if(code == 0){
                    listener.despatch(Msg);
                }else {
                    // The server's message is shown as is, and is empty if returnMsg is absent.
                    listener.handleErrorInfo(Msg);
                }
            }

        }catch(Exception e){
            // JSON parse errors and listener exceptions are both reported with the generic data
            // error text.
            listener.handleErrorInfo("返回数据错误");
            e.printStackTrace();
        }
    }
}
