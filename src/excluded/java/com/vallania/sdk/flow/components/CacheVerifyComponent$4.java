/*
 * Handles the reply to the "custom_obtain_current_ad_sessions" event. It filters the returned
 * session list for the ad unit through AdCacheManager, picks the first response that
 * AdResponseValidator accepts and hands it, or null, to the wrapped callback. A non-list result, a
 * list with no valid entry and any exception all produce null.
 */
package com.vallania.sdk.flow.components;

import com.vallania.sdk.ads.banner.BannerLogger;
import com.vallania.sdk.base.common.AdCacheManager;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.util.AdResponseValidator;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.api.ApiResultCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class CacheVerifyComponent$4 implements ApiResultCallback {
    public final ApiResultCallback callback;
    public final String adUnitId;


    public CacheVerifyComponent$4(String adUnitId, ApiResultCallback apiResultCallback) {
        this.callback = apiResultCallback;
        this.adUnitId = adUnitId;
    }

    @Override
    public final void onResult(Object result) {
        try {
            VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
            StringBuilder sb = (new StringBuilder())
                    .append("custom_obtain_current_ad_sessions, result = ").append(result);
            String tag = VallaniaLog.LOGTAG;

            // A null result also fails this check and is answered with null.
            if (!(result instanceof List)) {
                callback.onResult(null);
                return;
            }

            List allResponses = (List) result;
            AdCacheManager cacheManager = AdCacheManager.Companion.getInstance();
            ArrayList<AdResponse> responses = cacheManager.filterResponses(adUnitId, allResponses, 3);
            AdResponse validResponse;
            Iterator<AdResponse> iterator = responses.iterator();

            AdResponse response;
            // Walks until the validator accepts an entry; for example, with [invalid, valid] the
            // second is chosen, and an exhausted iterator leaves response null.
            do {
                if (!iterator.hasNext()) {
                    response = null;
                    break;
                }

                response = iterator.next();
            } while (!AdResponseValidator.isValid(response, true));
            validResponse = response;

            StringBuilder validMessage = (new StringBuilder())
                    .append("custom_obtain_current_ad_sessions, validResponse = ").append(validResponse);
            callback.onResult(validResponse);
        } catch (Exception e) {
            VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
            BannerLogger.logError("custom_obtain_current_ad_sessions, Exception = ", e);
            String tag = VallaniaLog.LOGTAG;
            // If the exception came from the wrapped callback itself, that callback is invoked
            // again, this time with null.
            callback.onResult(null);
        }
    }

}
