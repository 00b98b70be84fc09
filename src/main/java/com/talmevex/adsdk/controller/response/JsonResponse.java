/*
 * Parses a JSON reply envelope like BaseResponse, then maps its code onto AdError codes so callers
 * see either a usable reply or a specific failure. Code 1 or a server error code is kept only when
 * the reply has a data field. Every other mapped outcome clears the data, and a body that is not
 * valid JSON becomes 715.
 */
package com.talmevex.adsdk.controller.response;

import android.text.TextUtils;

import com.talmevex.adsdk.api.AdError;
import com.talmevex.adsdk.base.common.utils.TimeUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonResponse extends BaseResponse {

    public JsonResponse(String response) {
        super(response);
    }

    @Override
    public final void parse(final String response) {
        try {
            JSONObject obj = new JSONObject(response);
            //data
            this.data = obj.optString("data");

            //status
            this.code = obj.optInt("code");

            //description
            this.message = obj.optString("msg");

            //timestamp
            TimeUtils.syncServerTime(obj.optInt("timestamp", 0));

            //extras
            this.extras = new HashMap<>();
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (!TextUtils.equals("data", key)) {
                    this.extras.put(key, obj.opt(key));
                }
            }

            // A missing code is checked first because optInt reads it as 0, which would otherwise
            // be reported as 707.
            if (!obj.has("code")) {
                this.code = 716;
                this.message = AdError.getMessage(716);
            } else if (this.code != 0
                    && this.code != 1
                    && this.code != 2
                    && !AdError.isServerErrorCode(this.code)) {
                // The message is built before code is overwritten, so it keeps the original value.
                // For example, code 5, if it is not a server error code, with msg x gives 717's
                // message followed by 5,x.
                this.message = AdError.getMessage(717) + this.code + "," + this.message;
                this.code = 717;
            } else if (this.code == 0) {
                this.code = 707;
                this.message = AdError.getMessage(707);
            } else if (this.code == 2) {
                this.code = 708;
                this.message = AdError.getMessage(708);
            } else {
                // code 1 or a server error code: the data is kept when present
                if (obj.has("data")) {
                    return;
                }
                this.code = 718;
                this.message = AdError.getMessage(718);
            }
            // Every mapped failure branch reaches this line, so those replies carry empty data.
            this.data = "";
        } catch (JSONException e) {
            this.data = "";
            this.code = 715;
            this.message = AdError.getMessage(715);
        } catch (Exception e) {
            // other failures leave the fields as they are
        }
    }

}
