/*
 * Holds the full detail of one product as strings from a single JSON object. It has the listing
 * fields plus methodName, remaining and blocked amounts, loanFico, loanCreditLevel, remark, invest
 * limits and comment count. Unlike the list beans it has no array helper, so callers build one
 * bean per detail object through the JSON constructor. The getters and setters then read or
 * replace single fields.
 */
package com.beldetro.zxd.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class GetProdutDetailBean implements Serializable {

	private String projectId;
	private String projectName;
	private String productName;
	private String loanAmount;
	private String loanTimeLimit;
	private String timeunit;
	private String loanRate;
	private String status;
	private String rateOfProgress;
	private String imgUrl;
	private String investStatus;
	private String methodName;
	/**
	 * loanAmountRemain and blockAmout are separate raw strings; nothing here checks them against
	 * loanAmount.
	 */
	private String loanAmountRemain;
	private String blockAmout;
	private String loanFico;
	private String loanCreditLevel;
	private String remark;
	private String investAmountMin;
	private String investAmountMax;
	/**
	 * commentCount is text, so a count such as "12" must be parsed before any arithmetic.
	 */
	private String commentCount;

	private static final long serialVersionUID = 1L;

	public GetProdutDetailBean() {
		super();
	}

	/**
	 * Missing keys leave empty strings. A null jo throws on the first read, is caught, and leaves
	 * all twenty fields null, the same state as a bean made by the no-arg constructor.
	 */
	public GetProdutDetailBean(JSONObject jo) {
		super();

		try {
			projectId = jo.optString("projectId");
			projectName = jo.optString("projectName");
			productName = jo.optString("productName");
			loanAmount = jo.optString("loanAmount");
			loanTimeLimit = jo.optString("loanTimeLimit");
			timeunit = jo.optString("timeunit");
			loanRate = jo.optString("loanRate");
			status = jo.optString("status");
			rateOfProgress = jo.optString("rateOfProgress");
			imgUrl = jo.optString("imgUrl");
			investStatus = jo.optString("investStatus");
			methodName = jo.optString("methodName");
			loanAmountRemain = jo.optString("loanAmountRemain");
			// The key is spelled "blockAmout" and must match the JSON exactly; any other spelling
			// in the data just yields an empty string.
			blockAmout = jo.optString("blockAmout");
			// loanFico and loanCreditLevel are kept as given, with no mapping between them.
			loanFico = jo.optString("loanFico");
			loanCreditLevel = jo.optString("loanCreditLevel");
			remark = jo.optString("remark");
			investAmountMin = jo.optString("investAmountMin");
			investAmountMax = jo.optString("investAmountMax");
			commentCount = jo.optString("commentCount");

		} catch (Exception e) {
			e.printStackTrace();
		}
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
	 * Static accessor for the fixed serialVersionUID of 1.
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

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public String getLoanAmountRemain() {
		return loanAmountRemain;
	}

	public void setLoanAmountRemain(String loanAmountRemain) {
		this.loanAmountRemain = loanAmountRemain;
	}

	public String getBlockAmout() {
		return blockAmout;
	}

	public void setBlockAmout(String blockAmout) {
		this.blockAmout = blockAmout;
	}

	public String getLoanFico() {
		return loanFico;
	}

	public void setLoanFico(String loanFico) {
		this.loanFico = loanFico;
	}

	public String getLoanCreditLevel() {
		return loanCreditLevel;
	}

	public void setLoanCreditLevel(String loanCreditLevel) {
		this.loanCreditLevel = loanCreditLevel;
	}

	/**
	 * remark is copied unchanged and is empty when the key is absent.
	 */
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getInvestAmountMin() {
		return investAmountMin;
	}

	public void setInvestAmountMin(String investAmountMin) {
		this.investAmountMin = investAmountMin;
	}

	public String getInvestAmountMax() {
		return investAmountMax;
	}

	public void setInvestAmountMax(String investAmountMax) {
		this.investAmountMax = investAmountMax;
	}

	/**
	 * Returns the comment count text: empty when the key was missing, null before any setter on a
	 * no-arg bean.
	 */
	public String getCommentCount() {
		return commentCount;
	}

	/**
	 * Like every setter here, it accepts null or any text without checks.
	 */
	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

}
