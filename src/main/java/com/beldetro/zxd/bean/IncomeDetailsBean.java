/*
 * Holds timeNum, receAmountTotal, receivableDate and status as strings read from a JSON object;
 * getEntityList maps a JSON array to these beans in order.
 */
package com.beldetro.zxd.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncomeDetailsBean implements Serializable {

	private String timeNum;
	private String receAmountTotal;
	private String receivableDate;
	private String status;

	private static final long serialVersionUID = 1L;

	public IncomeDetailsBean() {
		super();
	}

	public IncomeDetailsBean(JSONObject jo) {
		super();

		try {

			// timeNum is text, so string ordering puts "10" before "2"; it has to be parsed before
			// any numeric sort.
			timeNum = jo.optString("timeNum");
			receAmountTotal = jo.optString("receAmountTotal");
			receivableDate = jo.optString("receivableDate");
			// status is the raw JSON text with no mapping to fixed values; a null jo leaves all
			// four fields null.
			status = jo.optString("status");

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
	public static List<IncomeDetailsBean> getEntityList(JSONArray ja) {
		List<IncomeDetailsBean> list = new ArrayList<IncomeDetailsBean>();
		for (int i = 0; i < ja.length(); i++) {
			try {
				JSONObject jo = ja.getJSONObject(i); // 依次取出数组中的对象
				list.add(new IncomeDetailsBean(jo));
			} catch (JSONException e) {
				e.printStackTrace();
				// Stops at the first non-object element and returns what was built; a null array
				// throws from ja.length(), which is outside the try.
				break;
			}
		}
		return list;
	}

	public String getTimeNum() {
		return timeNum;
	}

	public void setTimeNum(String timeNum) {
		this.timeNum = timeNum;
	}

	public String getReceAmountTotal() {
		return receAmountTotal;
	}

	public void setReceAmountTotal(String receAmountTotal) {
		this.receAmountTotal = receAmountTotal;
	}

	public String getReceivableDate() {
		return receivableDate;
	}

	public void setReceivableDate(String receivableDate) {
		this.receivableDate = receivableDate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
