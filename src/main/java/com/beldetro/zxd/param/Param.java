/*
 * Holds app-wide session and product data as mutable static fields that any class can read or
 * overwrite, such as the login name, phone number and selected project. clientType is the only
 * constant, and the request senders post it as their clientType form field.
 */
package com.beldetro.zxd.param;

import com.beldetro.zxd.bean.Mycount;
import com.beldetro.zxd.bean.ProductClass;

import java.util.ArrayList;
import java.util.List;

public class Param {

	public static final String clientType = "03";// 手机端
	// 用户名
	public static String UserName = "";

	/**
	 * Starts as an empty list rather than null, so it can be read before anything fills it.
	 * mycount, by contrast, starts as null.
	 */
	public static List<ProductClass> productClass = new ArrayList<ProductClass>();

	public static Mycount mycount = null;
	// 手机号
	public static String cellphone = "";
	public static String userNum = "";
	// 登录名
	public static String loginName = "";
	public static boolean NoEnterpassWd = false;
	// 图片地址
	public static String imgUrl = "";
	public static String productType = "";
	public static String projectCode = "";
	public static String projectName = "";
	// 资金总额
	public static String realAmountFundTotal = "";
	// 收益总额
	public static String realAmountAccrTotal = "";
	// 预计收益时间
	public static String receAccrDate = "";
	// 项目到期日
	public static String expirationDate = "";
	// 投资金额区间
	public static String InvestAmountMin = "";
	public static String InvestAmountMax = "";
	public static String productId = "";
	// 绑定银行名称
	public static String bkcardBankName = "";
	//银行卡号
	public static String bkcardNo = "";
	// 主项目名称
	public static String MainprojectName = "";
}
