/*
 * Parses an ad template's display fields (title, image, prices, coupon and call-to-action text)
 * either by streaming through a JsonReader or from a JSONObject or JSON string, and writes those
 * fields back out as a JSON string. Both parse paths normalize the same way: newlines in title and
 * CTA become spaces, prices are trimmed and cut to seven characters, and an empty CTA becomes
 * "learn more". Parse failures return null instead of throwing. adTemplateId, buttonAnimationType,
 * ort, accessoryType and watchingAdText are never read from or written to JSON; they change only
 * through their setters.
 */
package com.vallania.sdk.base.network.bean;

import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;

import org.json.JSONObject;

public class TemplateData {
	private int adTemplateId; // 广告模板ID
	private int buttonAnimationType;
	private int ort;
	private int accessoryType;
	private String couponExpire; // 优惠券过期时间
	private String watchingAdText;
	private String title; // 标题
	private String imageUrl; // 图片链接
	private String price; // 商品价格
	private String originalPrice; // 原价
	private String currency; // 货币类型
	private int couponDiscount; // 优惠折扣
	private String couponCode; // 优惠码
	private String soldCountDisplay; // 售卖数量
	private String ctaText; // 行动号召文本

	public TemplateData() {
	}

	// 参数未被使用
	public TemplateData(int i) {
	}

	/**
	 * Reads one template object. If the value is JSON null, it consumes that token and returns
	 * null. Unlike toTemplateData, a key absent from the object leaves its field null rather than
	 * defaulted. So ctaText gets "learn more" only when the key is present but holds null, an
	 * empty string, or a non-string, non-number value.
	 */
	public static TemplateData fromReader(JsonReader reader) throws IOException {
		if (reader.peek() == JsonToken.NULL) {
			reader.nextNull();
			return null;
		}

		// Any exception while reading becomes a null result, including nextInt rejecting a
		// fractional coupon_discount such as 2.5. The reader may then be left partway through the
		// object.
		try {
			TemplateData data = new TemplateData();
			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				switch (name) {
					case "title": {
						data.title = readString(reader, "");
						if (!TextUtils.isEmpty(data.title)) {
							data.title = data.title.replace("\n", " ");
						}
						break;
					}
					case "image_url": {
						data.imageUrl = readString(reader, "");
						break;
					}
					case "price": {
						// Trimming comes before truncating, so the seven-character cap counts only
						// the visible text: " 1234.5678 " becomes "1234.5678" and then "1234.56".
						data.price = readString(reader, "").trim();
						if (data.price.length() > 7) {
							data.price = data.price.substring(0, 7);
						}
						break;
					}
					case "original_price": {
						data.originalPrice = readString(reader, "").trim();
						if (data.originalPrice.length() > 7) {
							data.originalPrice = data.originalPrice.substring(0, 7);
						}
						break;
					}
					case "currency": {
						data.currency = readString(reader, "");
						break;
					}
					case "coupon_code": {
						data.couponCode = readString(reader, "");
						break;
					}
					case "coupon_discount": {
						data.couponDiscount = readInt(reader, 0);
						break;
					}
					case "sold_count_display": {
						data.soldCountDisplay = readString(reader, "");
						break;
					}
					case "coupon_expire": {
						data.couponExpire = readString(reader, "");
						break;
					}
					case "cta_text": {
						String ctaTextValue = readString(reader, "learn more");
						if (TextUtils.isEmpty(ctaTextValue)) {
							ctaTextValue = "learn more";
						}
						data.ctaText = ctaTextValue;
						if (!TextUtils.isEmpty(data.ctaText)) {
							data.ctaText = data.ctaText.replace("\n", " ");
						}
						break;
					}
					default:
						// Skipping the value of an unrecognized key keeps the reader positioned on
						// the next name.
						reader.skipValue();
						break;
				}
			}
			reader.endObject();
			return data;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Accepts an integer number or a numeric string ("15" gives 15). An unparsable string, null or
	 * any other token yields defaultValue. The value is consumed in every case, so the caller's
	 * loop stays aligned.
	 */
	private static int readInt(JsonReader reader, int defaultValue) throws IOException {
		JsonToken token = reader.peek();
		if (token == JsonToken.NUMBER) {
			return reader.nextInt();
		}
		if (token == JsonToken.STRING) {
			try {
				return Integer.parseInt(reader.nextString());
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		}
		if (token == JsonToken.NULL) {
			reader.nextNull();
			return defaultValue;
		}
		reader.skipValue();
		return defaultValue;
	}

	/**
	 * A number comes back as its literal text, so 19.90 stays "19.90". Null, objects, arrays and
	 * booleans are consumed and replaced by defaultValue.
	 */
	private static String readString(JsonReader reader, String defaultValue) throws IOException {
		JsonToken token = reader.peek();
		if (token == JsonToken.STRING) {
			String value = reader.nextString();
			return value != null ? value : defaultValue;
		}
		if (token == JsonToken.NUMBER) {
			return reader.nextString();
		}
		if (token == JsonToken.NULL) {
			reader.nextNull();
			return defaultValue;
		}
		reader.skipValue();
		return defaultValue;
	}

	/**
	 * Writes only the ten parsed fields, under the same keys that the parsers read. A null field
	 * drops its key, because org.json's put removes a mapping on null, so reading the result back
	 * gives that field its default. A null template gives an empty string.
	 */
	public static String toJsonString(TemplateData templateData) {
		if (templateData == null) {
			return "";
		}
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("title", templateData.title);
			jsonObject.put("image_url", templateData.imageUrl);
			jsonObject.put("price", templateData.price);
			jsonObject.put("original_price", templateData.originalPrice);
			jsonObject.put("currency", templateData.currency);
			jsonObject.put("coupon_code", templateData.couponCode);
			jsonObject.put("coupon_discount", templateData.couponDiscount);
			jsonObject.put("sold_count_display", templateData.soldCountDisplay);
			jsonObject.put("coupon_expire", templateData.couponExpire);
			jsonObject.put("cta_text", templateData.ctaText);
			return jsonObject.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static TemplateData toTemplateData(String jsonStr) {
		if (TextUtils.isEmpty(jsonStr)) {
			return null;
		}
		try {
			return toTemplateData(new JSONObject(jsonStr));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Because isNull treats a missing key like JSON null, absent string fields become "" and an
	 * absent cta_text becomes "learn more", unlike the streaming path. optInt coerces a numeric
	 * string such as "20" and otherwise falls back to 0.
	 */
	public static TemplateData toTemplateData(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		try {
			TemplateData templateData = new TemplateData();
			templateData.title = optStringOrDefault(jsonObject, "title", "");
			if (!TextUtils.isEmpty(templateData.title)) {
				templateData.title = templateData.title.replace("\n", " ");
			}
			templateData.imageUrl = optStringOrDefault(jsonObject, "image_url", "");
			templateData.price = optStringOrDefault(jsonObject, "price", "").trim();
			if (templateData.price.length() > 7) {
				templateData.price = templateData.price.substring(0, 7);
			}
			templateData.originalPrice = optStringOrDefault(jsonObject, "original_price", "").trim();
			if (templateData.originalPrice.length() > 7) {
				templateData.originalPrice = templateData.originalPrice.substring(0, 7);
			}
			templateData.currency = optStringOrDefault(jsonObject, "currency", "");
			templateData.couponCode = optStringOrDefault(jsonObject, "coupon_code", "");
			templateData.couponDiscount = jsonObject.optInt("coupon_discount", 0);
			templateData.soldCountDisplay = optStringOrDefault(jsonObject, "sold_count_display", "");
			templateData.couponExpire = optStringOrDefault(jsonObject, "coupon_expire", "");
			String ctaTextValue = optStringOrDefault(jsonObject, "cta_text", "learn more");
			if (TextUtils.isEmpty(ctaTextValue)) {
				ctaTextValue = "learn more";
			}
			templateData.ctaText = ctaTextValue;
			if (!TextUtils.isEmpty(templateData.ctaText)) {
				templateData.ctaText = templateData.ctaText.replace("\n", " ");
			}
			return templateData;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns defaultValue for a missing or JSON-null key. Any other value, including a number or
	 * boolean, comes back as its string form.
	 */
	private static String optStringOrDefault(JSONObject jsonObject, String key, String defaultValue) {
		return jsonObject.isNull(key) ? defaultValue : jsonObject.optString(key, defaultValue);
	}

	public final int getAccessoryType() { return this.accessoryType; }
	public final int getAdTemplateId() { return this.adTemplateId; }
	public final int getButtonAnimationType() { return this.buttonAnimationType; }
	public final String getCouponCode() { return this.couponCode; }
	public final int getCouponDiscount() { return this.couponDiscount; }
	public final String getCouponExpire() { return this.couponExpire; }
	public final String getCtaText() { return this.ctaText; }
	public final String getCurrency() { return this.currency; }
	public final String getImageUrl() { return this.imageUrl; }
	public final String getOriginalPrice() { return this.originalPrice; }
	public final int getOrt() { return this.ort; }
	public final String getPrice() { return this.price; }
	public final String getSoldCountDisplay() { return this.soldCountDisplay; }
	public final String getTitle() { return this.title; }
	public final String getWatchingAdText() { return this.watchingAdText; }
	public final void setAccessoryType(int accessoryType) { this.accessoryType = accessoryType; }
	public final void setAdTemplateId(int adTemplateId) { this.adTemplateId = adTemplateId; }
	public final void setButtonAnimationType(int buttonAnimationType) { this.buttonAnimationType = buttonAnimationType; }
	public final void setOrt(int ort) { this.ort = ort; }
	public final void setWatchingAdText(String watchingAdText) { this.watchingAdText = watchingAdText; }
}
