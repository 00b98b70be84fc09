/*
 * Immutable record of one tracking endpoint (url, vendor, params), with a helper that serializes a
 * list of them into a JSON array string.
 */
package com.vallania.sdk.base.network.bean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TrackerInfo {
	public final String url;
	public final String vendor;
	public final String params;

	public TrackerInfo(String url, String vendor, String params) {
		this.url = url;
		this.vendor = vendor;
		this.params = params;
	}

	/**
	 * Every element must be a TrackerInfo; any other element, like any JSON error, makes the whole
	 * result an empty string. A null list also gives "", while an empty list gives "[]". A null
	 * field leaves its key out of that element's object.
	 */
	public static String toJsonArrayString(List trackers) {
		if (trackers == null) {
			return "";
		}
		try {
			JSONArray root = new JSONArray();
			for (int i = 0; i < trackers.size(); i++) {
				JSONObject cell = new JSONObject();
				cell.put("url", ((TrackerInfo) trackers.get(i)).url);
				cell.put("vendor", ((TrackerInfo) trackers.get(i)).vendor);
				cell.put("params", ((TrackerInfo) trackers.get(i)).params);
				root.put(cell);
			}
			return root.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
