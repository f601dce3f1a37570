/*
 * Holds the logged-in user's userName and loginName as strings taken from a JSON object.
 */
package com.beldetro.zxd.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 登录用户信息，取自登录接口的 returnValue。缺少的键得到空字符串。
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userName;
	private String loginName;

	/**
	 * A null jsonObj is caught here and leaves both fields null instead of "".
	 */
	public UserInfo(JSONObject jsonObj) {
		try {
			this.userName = jsonObj.optString("userName");
			this.loginName = jsonObj.optString("loginName");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getUserName() {
		return userName;
	}

	public String getLoginName() {
		return loginName;
	}

}
