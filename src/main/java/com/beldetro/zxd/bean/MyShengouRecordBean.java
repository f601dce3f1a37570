/*
 * Holds one record of a project id, project name, requested amount, actual amount and request
 * time, all kept as strings read from a server JSON object. The JSON constructor fills each field
 * by key, and getEntityList builds a list by running that constructor on each element of a JSON
 * array.
 */
package com.beldetro.zxd.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyShengouRecordBean implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private String projectId;//项目id
	private String projectName;//项目名称
	private String reqAmount;//申购金额
	private String realAmont;//实际申购金额
	private String requestTime;//申购时间
	public MyShengouRecordBean() { 
	}
	/**
	 * optString returns "" for an absent key instead of throwing, so a partial object still
	 * builds. Only a null jsonObj reaches the catch, and in that case every field stays null.
	 */
	public MyShengouRecordBean(JSONObject jsonObj) {
		try {
			  
			this.projectId = jsonObj.optString("projectId");
			this.projectName = jsonObj.optString("projectName");
			this.reqAmount = jsonObj.optString("reqAmount");
			this.realAmont = jsonObj.optString("realAmont");
			this.requestTime = jsonObj.optString("requestTime");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * jsonArray must be non-null. If an element is not a JSON object, getJSONObject throws, the
	 * loop stops and the records parsed so far are returned; for [obj, 5, obj] the list holds one
	 * record.
	 */
	public static List<MyShengouRecordBean> getEntityList(JSONArray jsonArray) {
		List<MyShengouRecordBean> list = new ArrayList<MyShengouRecordBean>();
		int len = jsonArray.length();
		for (int i = 0; i < len; i++) {
			try {
				list.add(new MyShengouRecordBean(jsonArray.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
				break;
			}
		}
		return list;
	}

	
	public String getProjectId() {
		return projectId;
	}
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	public String getReqAmount() {
		return reqAmount;
	}
	public void setReqAmount(String reqAmount) {
		this.reqAmount = reqAmount;
	}
	public String getRealAmont() {
		return realAmont;
	}
	public void setRealAmont(String realAmont) {
		this.realAmont = realAmont;
	}
	public String getRequestTime() {
		return requestTime;
	}
	public void setRequestTime(String requestTime) {
		this.requestTime = requestTime;
	}
	
}
