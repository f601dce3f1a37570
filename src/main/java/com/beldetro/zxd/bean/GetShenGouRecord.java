/*
 * Holds one investment record, made of investor, invested amount, planned income amount and invest
 * time, as strings from JSON. getEntityList builds these records from a JSON array in array order.
 */
package com.beldetro.zxd.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetShenGouRecord implements Serializable {

	private String investor;
	private String investAmount;
	private String planIncomeAmount;
	private String investTime;

	private static final long serialVersionUID = 1L;

	public GetShenGouRecord() {
		super();
	}

	public GetShenGouRecord(JSONObject jo) {
		super();

		try {
			// Each value is the raw JSON text; a missing key gives an empty string and a null jo
			// leaves all four fields null.
			investor = jo.optString("investor");
			investAmount = jo.optString("investAmount");
			planIncomeAmount = jo.optString("planIncomeAmount");
			investTime = jo.optString("investTime");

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
	public static List<GetShenGouRecord> getEntityList(JSONArray ja) {
		List<GetShenGouRecord> list = new ArrayList<GetShenGouRecord>();
		// A null array throws NullPointerException from ja.length(), outside the try; an empty
		// array gives an empty list.
		for (int i = 0; i < ja.length(); i++) {
			try {
				JSONObject jo = ja.getJSONObject(i); // 依次取出数组中的对象
				list.add(new GetShenGouRecord(jo));
			} catch (JSONException e) {
				e.printStackTrace();
				// Breaks at the first non-object entry, so later records are dropped, e.g. a bad
				// third item out of five leaves two records.
				break;
			}
		}
		return list;
	}

	public String getInvestor() {
		return investor;
	}

	public void setInvestor(String investor) {
		this.investor = investor;
	}

	public String getInvestAmount() {
		return investAmount;
	}

	public void setInvestAmount(String investAmount) {
		this.investAmount = investAmount;
	}

	public String getPlanIncomeAmount() {
		return planIncomeAmount;
	}

	public void setPlanIncomeAmount(String planIncomeAmount) {
		this.planIncomeAmount = planIncomeAmount;
	}

	public String getInvestTime() {
		return investTime;
	}

	public void setInvestTime(String investTime) {
		this.investTime = investTime;
	}

}
