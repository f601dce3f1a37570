/*
 * Holds an image URL and a link URL read from JSON, and getEntityList turns a JSON array into a
 * list of these beans.
 */
package com.beldetro.zxd.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertisementBean implements Serializable {

	private String imgUrl;
	private String linkUrl;

	private static final long serialVersionUID = 1L;

	public AdvertisementBean() {
		super();
	}

	public AdvertisementBean(JSONObject jo) {
		super();

		try {
			// optString gives an empty string for a missing key; a null jo throws inside the try,
			// which is caught and leaves both fields null.
			imgUrl = jo.optString("imgUrl");
			linkUrl = jo.optString("linkUrl");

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
	public static List<AdvertisementBean> getEntityList(JSONArray ja) {
		List<AdvertisementBean> list = new ArrayList<AdvertisementBean>();
		for (int i = 0; i < ja.length(); i++) {
			try {
				JSONObject jo = ja.getJSONObject(i); // 依次取出数组中的对象
				list.add(new AdvertisementBean(jo));
			} catch (JSONException e) {
				e.printStackTrace();
				// Stops at the first element that is not an object, so [obj, obj, 7, obj] yields
				// two beans.
				break;
			}
		}
		return list;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

}
