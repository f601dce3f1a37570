/*
 * Holds the server's latest version number, update notes and APK URL as strings read from a JSON
 * object.
 */
package com.beldetro.zxd.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 服务器端最新版本信息，取自检查更新接口的 returnValue。缺少的键得到空字符串。
 */
public class Version implements Serializable {

	private static final long serialVersionUID = 1L;

	private String serverVersion;
	private String updateContent;
	private String apkUrl;

	public Version(JSONObject jsonObj) {
		try {
			// optString turns a number into text, so a numeric serverVersion such as 2 is stored
			// as "2".
			this.serverVersion = jsonObj.optString("serverVersion");
			this.updateContent = jsonObj.optString("updateContent");
			this.apkUrl = jsonObj.optString("apkUrl");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getServerVersion() {
		return serverVersion;
	}

	public String getUpdateContent() {
		return updateContent;
	}

	public String getApkUrl() {
		return apkUrl;
	}

}
