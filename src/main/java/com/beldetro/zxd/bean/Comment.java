/*
 * Holds one comment's text, author login name and time as strings from JSON; getEntityList
 * converts a JSON array into comments in array order.
 */
package com.beldetro.zxd.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Comment implements Serializable {
	private String content;
	private String loginName;
	private String commentTime;

	private static final long serialVersionUID = 1L;

	public Comment() {
		super();
	}

	public Comment(JSONObject jo) {
		super();

		try {

			content = jo.optString("content");
			loginName = jo.optString("loginName");
			// commentTime is kept as the server's text; no date parsing is done.
			commentTime = jo.optString("commentTime");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得具体实体对象列表
	 * 
	 * @param ja
	 * @return
	 */
	public static List<Comment> getEntityList(JSONArray ja) {
		List<Comment> list = new ArrayList<Comment>();
		for (int i = 0; i < ja.length(); i++) {
			try {
				JSONObject jo = ja.getJSONObject(i); // 依次取出数组中的对象
				list.add(new Comment(jo));
			} catch (JSONException e) {
				e.printStackTrace();
				// On a non-object element the loop ends and the comments read so far are returned,
				// e.g. three items with a bad second one give one comment.
				break;
			}
		}
		return list;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

}
