/*
 * Logs a user in through the M0008 transaction. sendLogin assembles the transaction code, client
 * type, the token id saved by GetTokenId, the login name and a Des3Util-encoded password, then
 * starts the POST on the connection built in the constructor. The reply comes back through decode.
 * On returnCode 0, unmashal copies the bank card name and number into the static Param fields,
 * wraps returnValue in a UserInfo and despatches it with the server message. Otherwise the message
 * goes to handleErrorInfo.
 */
package com.beldetro.zxd.daoimpl;

import com.beldetro.zxd.bean.UserInfo;
import com.beldetro.zxd.param.Param;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import win.database.SettingManager;
import win.wincomm.http.HttpConnectPost;
import win.wincomm.http.IHttpListener;
import win.wincomm.http.IHttpURLs;
import win.wincomm.http.URLs;
import win.winutil.Des3Util;

public class Getlogin implements URLs,IHttpListener {
    /**
     * Holds the last token id read from SettingManager and is overwritten on every send.
     */
    private String tokenid = "";
    private IHttpURLs listener;
    private HttpConnectPost conn;
    /**构造函数*/
    public Getlogin(IHttpURLs listener) {
        this.listener = listener;
        if (this.conn == null) {
            conn = new HttpConnectPost("https://api.lending.example:8084/M0008",this);
        }
    }

    /**
     * Takes a plain-text password, which the three-argument overload encodes before sending.
     */
    public void sendLogin(String username,String password){
        sendLogin(username, password, false);
    }

    /** encoded 为 true 时 password 已是 Des3Util.encode 的结果（本机保存的登录密码就是这种形式） */
    public void sendLogin(String username,String password,boolean encoded){

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("txnCode","M0008"));
        params.add(new BasicNameValuePair("clientType",Param.clientType));
        // The token is read at send time, so whatever GetTokenId last stored is what the server
        // receives.
        tokenid = SettingManager.getInstance().readSetting(SettingManager.TOKENID, tokenid, "").toString();
        params.add(new BasicNameValuePair("token_id",tokenid));
        params.add(new BasicNameValuePair("loginName",username));

        try {
            // The flag prevents encoding an already encoded stored password a second time, which
            // would send the wrong value.
            String passwordStr = encoded ? password : Des3Util.encode(password);
            params.add(new BasicNameValuePair("loginPwd",passwordStr));
        } catch (Exception e) {
            e.printStackTrace();
        }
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
            } else{
                // 转为json格式
                JSONObject obj = new JSONObject(in);
                JSONObject returnValue = obj.optJSONObject("returnValue");
                int code = obj.optInt("returnCode");
                String Msg = obj.optString("returnMsg");

                if(code == 0){
                    // getString throws on a missing field, and a missing returnValue makes this
                    // line throw as well. In either case the catch reports the generic data error
                    // and no user is despatched. Param is updated before UserInfo is built, so a
                    // failure inside the UserInfo constructor leaves the new card fields in place.
                    Param.bkcardBankName = returnValue.getString("bkcardBankName");
                    Param.bkcardNo = returnValue.getString("bkcardNo");
                    UserInfo user = new UserInfo(returnValue);

                    listener.despatch(Msg,user);
                }else {
                    listener.handleErrorInfo(Msg);
                }
            }
        }catch (Exception e){
            listener.handleErrorInfo("返回数据错误");
            e.printStackTrace();
        }
    }

}
