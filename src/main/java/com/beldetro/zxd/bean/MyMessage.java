/*
 * Holds one in-site message's id, title, content and send time as strings read from a JSON object,
 * and getEntityList turns a JSON array into a list of them.
 */
package com.beldetro.zxd.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的消息：一条站内消息。缺少的键得到空字符串。
 */
public class MyMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String msgId;
	private String msgTitle;
	private String msgContent;
	private String sendTime;

	public MyMessage(JSONObject jsonObj) {
		try {
			// optString gives "" for a missing key; a null jsonObj throws inside the try, so every
			// field stays null.
			this.msgId = jsonObj.optString("msgId");
			this.msgTitle = jsonObj.optString("msgTitle");
			this.msgContent = jsonObj.optString("msgContent");
			this.sendTime = jsonObj.optString("sendTime");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得具体实体对象列表。遇到第一个不是 JSON 对象的元素即停止，返回之前已解析的部分。
	 */
	public static List<MyMessage> getEntityList(JSONArray jsonArray) {
		List<MyMessage> list = new ArrayList<MyMessage>();
		int len = jsonArray.length();
		for (int i = 0; i < len; i++) {
			try {
				// getJSONObject throws for an element that is not an object: for [obj, 5, obj] the
				// list holds only the first message.
				list.add(new MyMessage(jsonArray.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
				break;
			}
		}
		return list;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getMsgTitle() {
		return msgTitle;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public String getSendTime() {
		return sendTime;
	}

}
