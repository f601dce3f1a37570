/*
 * Holds a borrower profile as strings copied from one JSON object. It covers company details such
 * as capital, scope, scale and licence, and personal details such as job, age, education, house,
 * car and marriage status. The JSON constructor fills every field by key. getEntityList applies
 * that constructor to each object of a JSON array until a non-object element stops the loop.
 */
package com.beldetro.zxd.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinanciersBean implements Serializable {

	/**
	 * Every field is a String, including numeric-looking ones such as registeredCapital,
	 * totalAssets, annualIncome and age, so any arithmetic or formatting is left to callers.
	 */
	private String loannerName;
	private String registeredCapital;
	private String location;
	private String businessScope;
	private String companyScale;
	private String companyIntroduction;
	private String businessLicence;
	private String totalAssets;
	private String annualIncome;
	private String workOrg;
	private String job;
	private String marryStatus;

	private String age;
	private String eduStatus;
	/**
	 * houseFlag and carFlag keep the raw flag text; no boolean conversion is done here.
	 */
	private String houseFlag;
	private String carFlag;
	private String corpName;
	private String carBrand;
	private String authcType;
	private String corpNature;

	private static final long serialVersionUID = 1L;

	/**
	 * Leaves every field null until a setter runs, unlike the JSON constructor, which stores an
	 * empty string for each missing key.
	 */
	public FinanciersBean() {
		super();
	}

	public FinanciersBean(JSONObject jo) {
		super();

		try {

			// Each key is read independently, so a missing key affects only its own field; a null
			// jo throws on this first read and all twenty fields stay null.
			loannerName = jo.optString("loannerName");
			registeredCapital = jo.optString("registeredCapital");
			location = jo.optString("location");
			businessScope = jo.optString("businessScope");
			companyScale = jo.optString("companyScale");
			companyIntroduction = jo.optString("companyIntroduction");
			businessLicence = jo.optString("businessLicence");
			totalAssets = jo.optString("totalAssets");
			annualIncome = jo.optString("annualIncome");
			workOrg = jo.optString("workOrg");
			job = jo.optString("job");
			marryStatus = jo.optString("marryStatus");
			age = jo.optString("age");
			eduStatus = jo.optString("eduStatus");
			houseFlag = jo.optString("houseFlag");
			carFlag = jo.optString("carFlag");
			corpName = jo.optString("corpName");
			carBrand = jo.optString("carBrand");
			// authcType is stored as given; the code does not map it to any set of values.
			authcType = jo.optString("authcType");
			corpNature = jo.optString("corpNature");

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
	public static List<FinanciersBean> getEntityList(JSONArray ja) {
		List<FinanciersBean> list = new ArrayList<FinanciersBean>();
		// ja.length() is evaluated outside the try, so a null array throws NullPointerException to
		// the caller.
		for (int i = 0; i < ja.length(); i++) {
			try {
				JSONObject jo = ja.getJSONObject(i); // 依次取出数组中的对象
				list.add(new FinanciersBean(jo));
			} catch (JSONException e) {
				e.printStackTrace();
				// Ends the loop on the first non-object element, returning only the beans built
				// before it.
				break;
			}
		}
		return list;
	}

	/**
	 * Getters return exactly what was stored: the JSON text, an empty string for a missing key, or
	 * null.
	 */
	public String getLoannerName() {
		return loannerName;
	}

	public void setLoannerName(String loannerName) {
		this.loannerName = loannerName;
	}

	public String getRegisteredCapital() {
		return registeredCapital;
	}

	public void setRegisteredCapital(String registeredCapital) {
		this.registeredCapital = registeredCapital;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getBusinessScope() {
		return businessScope;
	}

	public void setBusinessScope(String businessScope) {
		this.businessScope = businessScope;
	}

	public String getCompanyScale() {
		return companyScale;
	}

	public void setCompanyScale(String companyScale) {
		this.companyScale = companyScale;
	}

	public String getCompanyIntroduction() {
		return companyIntroduction;
	}

	public void setCompanyIntroduction(String companyIntroduction) {
		this.companyIntroduction = companyIntroduction;
	}

	public String getBusinessLicence() {
		return businessLicence;
	}

	public void setBusinessLicence(String businessLicence) {
		this.businessLicence = businessLicence;
	}

	public String getTotalAssets() {
		return totalAssets;
	}

	public void setTotalAssets(String totalAssets) {
		this.totalAssets = totalAssets;
	}

	public String getAnnualIncome() {
		return annualIncome;
	}

	public void setAnnualIncome(String annualIncome) {
		this.annualIncome = annualIncome;
	}

	public String getWorkOrg() {
		return workOrg;
	}

	public void setWorkOrg(String workOrg) {
		this.workOrg = workOrg;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getMarryStatus() {
		return marryStatus;
	}

	public void setMarryStatus(String marryStatus) {
		this.marryStatus = marryStatus;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getEduStatus() {
		return eduStatus;
	}

	public void setEduStatus(String eduStatus) {
		this.eduStatus = eduStatus;
	}

	public String getHouseFlag() {
		return houseFlag;
	}

	public void setHouseFlag(String houseFlag) {
		this.houseFlag = houseFlag;
	}

	public String getCarFlag() {
		return carFlag;
	}

	public void setCarFlag(String carFlag) {
		this.carFlag = carFlag;
	}

	public String getCorpName() {
		return corpName;
	}

	public void setCorpName(String corpName) {
		this.corpName = corpName;
	}

	public String getCarBrand() {
		return carBrand;
	}

	public void setCarBrand(String carBrand) {
		this.carBrand = carBrand;
	}

	public String getAuthcType() {
		return authcType;
	}

	public void setAuthcType(String authcType) {
		this.authcType = authcType;
	}

	public String getCorpNature() {
		return corpNature;
	}

	/**
	 * Setters accept any string, including null, and change only their own field, so a bean can be
	 * built field by field after the no-arg constructor.
	 */
	public void setCorpNature(String corpNature) {
		this.corpNature = corpNature;
	}

}
