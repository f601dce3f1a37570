/*
 * Holds an account summary read from a server JSON object, all as strings. It covers user identity
 * and contact fields, bank card data, four authentication status values, investment and receivable
 * totals, an unread message count and a payment password status. The JSON constructor copies each
 * field from the key of the same name. getEntityList applies that constructor to every element of
 * a JSON array. After that, plain getters and setters give access, and the class can go through
 * Java serialization.
 */
package com.beldetro.zxd.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mycount implements Serializable{
	
	/**
	 * Deserializing checks this version value against the serialized data, so it has to stay in
	 * step with any incompatible change to the fields.
	 */
	private static  final long serialVersionUID = 1L;
	
	/**
	 * Every value is stored exactly as the server string; amounts and counts are not parsed or
	 * range-checked here, so callers must convert them themselves.
	 */
	private String userId;
	private String userCode;
	private String userName;
	private String cellphone;
	private String telephone;
	private String email;
	private String idcardNo;
	private String bkcardBankName;
	private String bkcardNo;
	/**
	 * The four authcStatus fields keep whatever status strings the server sends; no value is
	 * checked or mapped in this class.
	 */
	private String authcStatusCellphone;
	private String authcStatusEmail;
	private String authcStatusIdcard;
	private String authcStatusBkcard;
	/**
	 * Totals and monthly amounts stay strings, so an absent key becomes "" rather than zero.
	 */
	private String incomeAmountTotal;
	private String investAmountTotal;
	private String receivableAmountTotal;
	private String receAmountThisM;
	private String realAmountThisM;
	private String investAmountOnline;
	/**
	 * The unread message count is a string, not a number; an absent key yields "".
	 */
	private String unReadMsgCount;
	private String payPwdStatus;

	
	/**
	 * All fields stay null until setters assign them.
	 */
	public Mycount() { 
	}
	
	/**
	 * optString returns "" for an absent key, so a reply missing some fields gives empty strings
	 * instead of an exception. Only a null jsonObj reaches the catch, leaving every field null.
	 */
	public Mycount(JSONObject jsonObj) {
		try {
			  
			this.userId = jsonObj.optString("userId");
			this.userCode = jsonObj.optString("userCode");
			this.userName = jsonObj.optString("userName");
			this.cellphone = jsonObj.optString("cellphone");
			this.telephone = jsonObj.optString("telephone");
			this.email = jsonObj.optString("email");
			this.idcardNo = jsonObj.optString("idcardNo");
			this.bkcardBankName = jsonObj.optString("bkcardBankName");
			this.bkcardNo = jsonObj.optString("bkcardNo");
			this.authcStatusCellphone = jsonObj.optString("authcStatusCellphone");
			this.authcStatusEmail = jsonObj.optString("authcStatusEmail");
			this.authcStatusIdcard = jsonObj.optString("authcStatusIdcard");
			this.authcStatusBkcard = jsonObj.optString("authcStatusBkcard");
			this.incomeAmountTotal = jsonObj.optString("incomeAmountTotal");
			this.investAmountTotal = jsonObj.optString("investAmountTotal");
			this.receivableAmountTotal = jsonObj.optString("receivableAmountTotal");
			this.receAmountThisM = jsonObj.optString("receAmountThisM");
			this.realAmountThisM = jsonObj.optString("realAmountThisM");
			this.investAmountOnline = jsonObj.optString("investAmountOnline");
			this.unReadMsgCount = jsonObj.optString("unReadMsgCount");
			this.payPwdStatus = jsonObj.optString("payPwdStatus");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Requires a non-null array, and an empty array gives an empty list. Parsing stops at the
	 * first element that is not a JSON object, so the list holds only the accounts before it.
	 */
	public static List<Mycount> getEntityList(JSONArray jsonArray) {
		List<Mycount> list = new ArrayList<Mycount>();
		int len = jsonArray.length();
		for (int i = 0; i < len; i++) {
			try {
				list.add(new Mycount(jsonArray.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
				break;
			}
		}
		return list;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getIdcardNo() {
		return idcardNo;
	}

	public void setIdcardNo(String idcardNo) {
		this.idcardNo = idcardNo;
	}

	public String getBkcardBankName() {
		return bkcardBankName;
	}

	public void setBkcardBankName(String bkcardBankName) {
		this.bkcardBankName = bkcardBankName;
	}

	public String getBkcardNo() {
		return bkcardNo;
	}

	public void setBkcardNo(String bkcardNo) {
		this.bkcardNo = bkcardNo;
	}

	public String getAuthcStatusCellphone() {
		return authcStatusCellphone;
	}

	public void setAuthcStatusCellphone(String authcStatusCellphone) {
		this.authcStatusCellphone = authcStatusCellphone;
	}

	public String getAuthcStatusEmail() {
		return authcStatusEmail;
	}

	public void setAuthcStatusEmail(String authcStatusEmail) {
		this.authcStatusEmail = authcStatusEmail;
	}

	public String getAuthcStatusIdcard() {
		return authcStatusIdcard;
	}

	public void setAuthcStatusIdcard(String authcStatusIdcard) {
		this.authcStatusIdcard = authcStatusIdcard;
	}

	public String getAuthcStatusBkcard() {
		return authcStatusBkcard;
	}

	public void setAuthcStatusBkcard(String authcStatusBkcard) {
		this.authcStatusBkcard = authcStatusBkcard;
	}

	public String getIncomeAmountTotal() {
		return incomeAmountTotal;
	}

	public void setIncomeAmountTotal(String incomeAmountTotal) {
		this.incomeAmountTotal = incomeAmountTotal;
	}

	public String getInvestAmountTotal() {
		return investAmountTotal;
	}

	public void setInvestAmountTotal(String investAmountTotal) {
		this.investAmountTotal = investAmountTotal;
	}

	public String getInvestAmountOnline() {
		return investAmountOnline;
	}

	public void setInvestAmountOnline(String investAmountOnline) {
		this.investAmountOnline = investAmountOnline;
	}

	public String getReceivableAmountTotal() {
		return receivableAmountTotal;
	}

	public void setReceivableAmountTotal(String receivableAmountTotal) {
		this.receivableAmountTotal = receivableAmountTotal;
	}

	public String getReceAmountThisM() {
		return receAmountThisM;
	}

	public void setReceAmountThisM(String receAmountThisM) {
		this.receAmountThisM = receAmountThisM;
	}

	public String getRealAmountThisM() {
		return realAmountThisM;
	}

	public void setRealAmountThisM(String realAmountThisM) {
		this.realAmountThisM = realAmountThisM;
	}

	public String getUnReadMsgCount() {
		return unReadMsgCount;
	}

	public void setUnReadMsgCount(String unReadMsgCount) {
		this.unReadMsgCount = unReadMsgCount;
	}

	/**
	 * Static accessor that returns the serialization version constant, which is 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getPayPwdStatus() {
		return payPwdStatus;
	}

	public void setPayPwdStatus(String payPwdStatus) {
		this.payPwdStatus = payPwdStatus;
	}
	
}
