/*
 * Holds one product listing as text from a JSON object: ids, names, loan amount, term with its
 * unit, rate, status, progress, image, invest status and invest limits. getEntityList maps a JSON
 * array to these beans in order and stops at the first non-object element.
 */
package com.beldetro.zxd.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAllListProdut implements Serializable {

	private String projectId;
	private String projectName;
	private String productName;
	private String loanAmount;
	/**
	 * The term number and its unit are separate fields; nothing here combines or converts them.
	 */
	private String loanTimeLimit;
	private String timeunit;
	private String loanRate;
	private String status;
	private String rateOfProgress;
	private String imgUrl;
	private String investStatus;
	/**
	 * The invest limits are raw strings with no check that the minimum is below the maximum.
	 */
	private String investAmountMax;
	private String investAmountMin;

	private static final long serialVersionUID = 1L;

	public GetAllListProdut() {
		super();
	}

	public GetAllListProdut(JSONObject jo) {
		super();

		try {
			// Missing keys give empty strings; a null jo throws here, is caught, and leaves all
			// thirteen fields null.
			projectId = jo.optString("projectId");
			projectName = jo.optString("projectName");
			productName = jo.optString("productName");
			loanAmount = jo.optString("loanAmount");
			loanTimeLimit = jo.optString("loanTimeLimit");
			timeunit = jo.optString("timeunit");
			loanRate = jo.optString("loanRate");
			status = jo.optString("status");
			// rateOfProgress is copied as text, e.g. "45.5" stays a string, so any parsing is left
			// to callers.
			rateOfProgress = jo.optString("rateOfProgress");
			imgUrl = jo.optString("imgUrl");
			investStatus = jo.optString("investStatus");
			investAmountMax = jo.optString("investAmountMax");
			investAmountMin = jo.optString("investAmountMin");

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
	public static List<GetAllListProdut> getEntityList(JSONArray ja) {
		List<GetAllListProdut> list = new ArrayList<GetAllListProdut>();
		// A null array throws NullPointerException from ja.length(), which sits outside the try;
		// an empty array gives an empty list.
		for (int i = 0; i < ja.length(); i++) {
			try {
				JSONObject jo = ja.getJSONObject(i); // 依次取出数组中的对象
				list.add(new GetAllListProdut(jo));
			} catch (JSONException e) {
				e.printStackTrace();
				// Example: [obj, obj, "x", obj] gives two beans, because getJSONObject fails at
				// index 2 and the loop breaks.
				break;
			}
		}
		return list;
	}

	public String getInvestStatus() {
		return investStatus;
	}

	public void setInvestStatus(String investStatus) {
		this.investStatus = investStatus;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getLoanAmount() {
		return loanAmount;
	}

	public void setLoanAmount(String loanAmount) {
		this.loanAmount = loanAmount;
	}

	public String getLoanTimeLimit() {
		return loanTimeLimit;
	}

	public void setLoanTimeLimit(String loanTimeLimit) {
		this.loanTimeLimit = loanTimeLimit;
	}

	public String getTimeunit() {
		return timeunit;
	}

	public void setTimeunit(String timeunit) {
		this.timeunit = timeunit;
	}

	public String getLoanRate() {
		return loanRate;
	}

	public void setLoanRate(String loanRate) {
		this.loanRate = loanRate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRateOfProgress() {
		return rateOfProgress;
	}

	public void setRateOfProgress(String rateOfProgress) {
		this.rateOfProgress = rateOfProgress;
	}

	/**
	 * Static accessor for serialVersionUID, which is fixed at 1 for this class.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	/**
	 * imgUrl is the raw text from JSON; no URL validation or joining happens here.
	 */
	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getInvestAmountMax() {
		return investAmountMax;
	}

	public void setInvestAmountMax(String investAmountMax) {
		this.investAmountMax = investAmountMax;
	}

	/**
	 * Returns the stored minimum text: empty for a missing key, or null if never set after the
	 * no-arg constructor.
	 */
	public String getInvestAmountMin() {
		return investAmountMin;
	}

	public void setInvestAmountMin(String investAmountMin) {
		this.investAmountMin = investAmountMin;
	}

}
