/*
 * Holds a product id and name read from a server JSON object, and turns a JSON array of such
 * objects into a list.
 */
package com.beldetro.zxd.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductClass implements Serializable {
	private static final long serialVersionUID = 7372274911418831001L;
	private String productId;
	private String productName;
	
	public ProductClass() {
	}

	/**
	 * getString throws when a key is absent, and the catch keeps any field set before the failure,
	 * so productId present but productName missing leaves productName null. A null jsonObject
	 * raises a NullPointerException, which this catch does not handle.
	 */
	public ProductClass(JSONObject jsonObject){
		try {
			this.productId = jsonObject.getString("productId");
			this.productName = jsonObject.getString("productName");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Stops at the first element that is not a JSON object and returns the products parsed before
	 * it.
	 */
	public static List<ProductClass> getEntityList(JSONArray jsonArray) {
		List<ProductClass> list = new ArrayList<ProductClass>();
		int len = jsonArray.length();
		for (int i = 0; i < len; i++) {
			try {
				list.add(new ProductClass(jsonArray.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
				break;
			}
		}
		return list;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}
}
