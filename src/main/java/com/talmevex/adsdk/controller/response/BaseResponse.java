/*
 * Parses a JSON reply envelope into data, code, message and extras, and syncs the server clock
 * from the reply's timestamp. Parsing runs from the constructor, so a subclass that overrides
 * parse changes how every one of its responses is read. A body that is not valid JSON leaves code
 * -1, empty data and a fixed message, with extras still null.
 */
package com.talmevex.adsdk.controller.response;

import android.text.TextUtils;

import com.talmevex.adsdk.base.common.utils.TimeUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponse {

    protected String data;
    protected int code;
    protected String message;
    protected Map<String, Object> extras;

    public BaseResponse(String response) {
        parse(response);
    }

    public void parse(String response) {
        try {
            final JSONObject json = new JSONObject(response);
            //data
            this.data = json.optString("data");
            //status
            this.code = json.optInt("code");
            //description
            this.message = json.optString("msg");
            //timestamp
            TimeUtils.syncServerTime(json.optInt("timestamp", 0));

            //extras
            this.extras = new HashMap<>();
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Every top-level key except data goes into extras, so code, msg and timestamp
                // appear there too.
                if (!TextUtils.equals("data", key)) {
                    this.extras.put(key, json.opt(key));
                }
            }
        } catch (JSONException e) {
            this.data = "";
            this.code = -1;
            this.message = "Invalid response.";
        }
    }

    public final int getCode() {
        return code;
    }

    public final String getData() {
        return data;
    }

    public final String getMessage() {
        return message;
    }

    public final Map<String, Object> getExtras() {
        return extras;
    }

    public boolean isSuccess() {
        // Only code 1 counts as success here; ExtendedResponse widens this.
        return code == 1;
    }

}
