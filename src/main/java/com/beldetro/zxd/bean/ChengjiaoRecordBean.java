/*
 * Holds one record with a project id, project name, success amount and planned income total, all
 * as text read from a JSON object. getEntityList builds these records from a JSON array in array
 * order.
 */
package com.beldetro.zxd.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChengjiaoRecordBean implements Serializable {

	private String projectId;
	private String projectName;
	private String successAmont;
	private String planIncomeTotal;

	private static final long serialVersionUID = 1L;

	public ChengjiaoRecordBean() {
		super();
	}

	public ChengjiaoRecordBean(JSONObject jo) {
		super();

		try {
			// projectId is read from the JSON key "tenderId", not "projectId", so the server field
			// name and the getter name differ.
			projectId = jo.optString("tenderId");
			projectName = jo.optString("projectName");
			// Amounts are kept as raw strings and callers must parse them; the key spelling
			// "successAmont" must match the JSON exactly.
			successAmont = jo.optString("successAmont");
			planIncomeTotal = jo.optString("planIncomeTotal");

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
	public static List<ChengjiaoRecordBean> getEntityList(JSONArray ja) {
		List<ChengjiaoRecordBean> list = new ArrayList<ChengjiaoRecordBean>();
		// A null array throws NullPointerException here, outside the try; an empty array returns
		// an empty list.
		for (int i = 0; i < ja.length(); i++) {
			try {
				JSONObject jo = ja.getJSONObject(i); // 依次取出数组中的对象
				list.add(new ChengjiaoRecordBean(jo));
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

	public String getSuccessAmont() {
		return successAmont;
	}

	public void setSuccessAmont(String successAmont) {
		this.successAmont = successAmont;
	}

	public String getPlanIncomeTotal() {
		return planIncomeTotal;
	}

	public void setPlanIncomeTotal(String planIncomeTotal) {
		this.planIncomeTotal = planIncomeTotal;
	}

}
