/*
 * Holds one ad response as a Serializable value object and converts it to and from JSON text.
 * toAdResponse parses a JSON string into a new instance, reading every key with opt accessors, so
 * a missing or mistyped key yields an empty string, zero, or one of the DEFAULT_ constants instead
 * of failing. toSimpleAdResponse reads only a subset of those keys. toJsonString writes the fields
 * back under the same key names, skipping null strings, arrays and nested objects. Expiry checks
 * combine mCreateTime, in milliseconds, with mExpire, in seconds, and the type predicates compare
 * mAdType with fixed strings.
 */
package com.vallania.sdk.base.network;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallania.sdk.ads.banner.BannerLogger;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.logging.log.DeveloperLog;
import com.vallania.sdk.base.common.util.JsonHelper;
import com.vallania.sdk.base.network.bean.AdJsonBody;
import com.vallania.sdk.base.network.bean.Disclaimer;
import com.vallania.sdk.base.network.bean.NativeResponse;
import com.vallania.sdk.base.network.bean.TemplateData;
import com.vallania.sdk.base.network.bean.TrackerInfo;
import com.vallania.sdk.base.network.bean.VideoResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Instances come from toAdResponse, toSimpleAdResponse or a plain constructor and are then
 * adjusted through the setters. Each setter only assigns its field with no range check, so the
 * only defaults and limits are the ones applied by the readers and the initializers below.
 */
public class AdResponse implements Serializable {

    /**
     * These are the fallbacks handed to optInt, optDouble and optString when a key is absent or
     * cannot be coerced. Several field initializers reuse them, so a directly constructed instance
     * starts with the same values as a parsed one whose JSON lacks those keys.
     */
    static final int DEFAULT_CLICK_MODEL = 1;
    static final int DEFAULT_ORT =1;
    public static final int DEFAULT_RENDER_WIDTH = 320;
    public static final int DEFAULT_RENDER_HEIGHT = 50;
    /**
     * It differs from the 0 that optInt returns without a fallback, so a missing close-button key
     * can be told apart from a zero sent in the JSON.
     */
    public static final int DEFAULT_CLOSE_BT_FIELD = -100;

    /**
     * These are comma-separated integer lists kept as raw strings. This class never splits or
     * validates them, so any format rule belongs to the code that consumes them.
     */
    static final String DEFAULT_CLICK_SPECIAL_SEQUENCE = "7,6,3";
    static final String DEFAULT_CLICK_NATIVE_SEQUENCE = "6,0,1,2,4,5";
    static final String DEFAULT_CLICK_WEBVIEW_SEQUENCE = "0,1,2,4";
    static final String DEFAULT_IMP_CONDITION_TYPE = "imp_only";

    static final int DEFAULT_ENABLED_MRAID_REFACTOR = 0;
    static final double DEFAULT_CAT = 1.0;
    /**
     * The unit is seconds. isExpire and getValidTime multiply by 1000 and add the result to
     * mCreateTime, so 3600 means the response lapses one hour after creation.
     */
    static final int DEFAULT_EXPIRE = 3600;
    /**
     * This tag is used only by the DeveloperLog call in toJsonString's catch block.
     */
    private static String TAG = "AdResponse";

    private int mClickModel;
    private String mBundle;
    private String mLandingPageUrl;
    private String mDeeplink;
    private String mFallbackUrl;
    private String mFinalUrl;
    private String mDefaultUrl;
    private String mCrid;
    /**
     * This is the lifetime in seconds counted from mCreateTime. A value of 0 or less makes
     * isExpire return true and getValidTime return 0 whatever the clock says.
     */
    private int mExpire;
    private String[] mClickUrls;
    private String mClickSpecialSequence = DEFAULT_CLICK_SPECIAL_SEQUENCE;
    private String mClickNativeSequence = DEFAULT_CLICK_NATIVE_SEQUENCE;
    private String mClickWebViewSequence = DEFAULT_CLICK_WEBVIEW_SEQUENCE;
    private String[] mResource;
    private String mLoadUrl;
    /**
     * The default is 1.0 when cat is missing in toAdResponse and toSimpleAdResponse. A plain
     * constructor leaves it at 0.0.
     */
    private double mCat;
    private int mAuto;
    private int mCountdown;
    private int mVideoDuration;
    private int mAdTemplateId;
    private int mEndcard1Id;
    private int mEndcard2Id;
    private String mEndcard1;
    private String mEndcard2;
    private String mTemplateStyleUrl;
    private String mTemplateStyleId;
    private String mTemplateUrl;
    private int mStatus;
    private String mPlacementId;
    private int mImpStandard;
    private String mDsp;
    private String mId;
    private double mPrice;
    private int mIsHB;
    private int mCampaignType;
    private int mPolling;
    private int mExtendType;
    /**
     * This is epoch milliseconds, compared directly against System.currentTimeMillis. A value of 0
     * or less, including the optLong result for a missing key, counts as already expired.
     */
    private long mCreateTime;
    private String[] mImpurls;
    private String mMediaFile;
    private String mRequestId;
    private String mAdType;
    private String mAdUnitId;
    /**
     * The default is 1 when ort is missing in either reader, but 0 for a plain constructor.
     */
    private int mOrt;
    private long mTs;
    private List<TrackerInfo> mOmv;
    private int mBottomView;
    private int mShouldRewardOnClick;
    /**
     * The field is a primitive, so it is never null despite the annotation. A missing
     * rewarded_duration key reads as 0.
     */
    private @Nullable
    int mRewardedDuration;
    private String mAdGroupId;
    private @Nullable
    String mFullAdType;
    /**
     * toAdResponse assigns this from the whole parsed object and setServerExtras can replace it.
     * Until one of those runs the field is null, and toJsonString treats null and empty the same
     * way by omitting server_extras.
     */
    private @NonNull
    Map<String, String> mServerExtras;
    /**
     * This value drives getMraidType and isMraid. 1 maps to "mraid", 2 to "generic", and anything
     * else to "html".
     */
    private int mMraid;
    private String mRewardCallbackTracking;
    /**
     * The initial template ids survive only for plain construction and toSimpleAdResponse.
     * toAdResponse always overwrites both with optString results, which are empty strings when the
     * keys are missing.
     */
    private String mPlayTemplateId = "1001";
    private String mEndCardTemplateId = "2001";
    private Disclaimer mDisclaimer;
    /**
     * This stays null unless the JSON contains load_session_id. That lets toJsonString omit the
     * key rather than write an empty string.
     */
    private String mLoadSessionId;
    private int mRewardTime;
    private String mImpConditionType;
    private int adFormat;
    private VideoResponse mVideoResponse;
    private NativeResponse mNativeResponse;
    private TemplateData mTemplateData;
    /**
     * This keeps the raw json_body object. mAdJsonBody is derived from it once, inside
     * toAdResponse, so a later setJsonBody call changes only this field and leaves the derived
     * object as it was.
     */
    @Nullable
    private JSONObject mJsonBody;
    @Nullable
    private AdJsonBody mAdJsonBody;
    private int enabledMraidRefactor = DEFAULT_ENABLED_MRAID_REFACTOR;
    /**
     * The default render size is 320 by 50. Both readers of the JSON and plain construction start
     * from these values, and only toAdResponse replaces them from render_width and render_height.
     */
    private int mRenderWidth = DEFAULT_RENDER_WIDTH;
    private int mRenderHeight = DEFAULT_RENDER_HEIGHT;
    private int mCloseBtClickCount = DEFAULT_CLOSE_BT_FIELD;
    private int mCloseBtHotspot = DEFAULT_CLOSE_BT_FIELD;
    /**
     * Only the value 1 enables the feature in getEnableAutoOpenInlineInstall. Any other number,
     * including a missing key read as 0, leaves it off.
     */
    private int mAutoOpenInlineInstall;

    @NonNull
    public final Map<String, String> getServerExtras() {
        // This returns the stored map itself, so entries changed through it appear in the next
        // toJsonString output.
        return this.mServerExtras;
    }

    public final void setServerExtras(Map<String, String> extras) {
        this.mServerExtras = extras;
    }

    public final ImpressionData getImpressionData() {
        // This always returns null, so any caller must handle a null result.
        return null;
    }

    /**
     * The method returns null for null or empty input and whenever any exception escapes parsing,
     * such as malformed JSON, a malformed omv array or a non-object omv element. Scalar keys never
     * fail: {"expire":"abc"} gives mExpire 3600 because optInt falls back when the value cannot be
     * coerced.
     */
    public static AdResponse toAdResponse(String data) {
        if(TextUtils.isEmpty(data)) {
            return null;
        }
        // One try block covers the whole parse, so a single bad nested structure, other than the
        // disclaimer, discards the entire response.
        try {
            JSONObject dataJO = new JSONObject(data);
            AdResponse adResponse = new AdResponse();
            adResponse.mId = dataJO.optString("id");
            adResponse.mCreateTime = dataJO.optLong("create_time");
            adResponse.mStatus = dataJO.optInt("status");
            adResponse.mExtendType = dataJO.optInt("extend_type");
            adResponse.adFormat = dataJO.optInt("ad_format");
            adResponse.mPlacementId = dataJO.optString("pid");
            adResponse.mAdUnitId = dataJO.optString("ad_unit_id");
            adResponse.mAdType = dataJO.optString("adType");
            adResponse.mDsp = dataJO.optString("dsp");
            // A missing ort reads as DEFAULT_ORT, which is 1, instead of optInt's plain 0.
            adResponse.mOrt = dataJO.optInt("ort", DEFAULT_ORT);
            adResponse.mAdGroupId = dataJO.optString("ad_group_id");
            adResponse.mFullAdType = dataJO.optString("full_ad_type");
            adResponse.mCampaignType = dataJO.optInt("campaign_type");


            adResponse.mRequestId = dataJO.optString("adRequestId");
            adResponse.mTemplateUrl = dataJO.optString("template_url");
            adResponse.mTemplateStyleId = dataJO.optString("template_style_id");
            adResponse.mTemplateStyleUrl = dataJO.optString("template_style_url");

            adResponse.mAdTemplateId = dataJO.optInt("ad_template_id");
            adResponse.mEndcard1Id = dataJO.optInt("endcard1_id");
            adResponse.mEndcard1 = dataJO.optString("endcard1");
            adResponse.mEndcard2Id = dataJO.optInt("endcard2_id");
            adResponse.mEndcard2 = dataJO.optString("endcard2");

            adResponse.mLoadUrl = dataJO.optString("loadurl");
            // optJSONArray yields null when impurls is absent or not an array, and that null is
            // what JsonHelper.toStringArray then receives. The same holds for clkurls and
            // resources below.
            adResponse.mImpurls = (String[]) JsonHelper.toStringArray(dataJO.optJSONArray("impurls"));
            adResponse.mClickUrls = (String[]) JsonHelper.toStringArray(dataJO.optJSONArray("clkurls"));
            // A missing or non-numeric expire becomes 3600 seconds. An explicit 0 is kept, and
            // isExpire then treats the response as already expired.
            adResponse.mExpire = dataJO.optInt("expire", DEFAULT_EXPIRE);
            adResponse.mMediaFile = dataJO.optString("video_url");
            adResponse.mResource = (String[]) JsonHelper.toStringArray(dataJO.optJSONArray("resources"));
            adResponse.mCat = dataJO.optDouble("cat", DEFAULT_CAT);
            adResponse.mAuto = dataJO.optInt("auto");
            adResponse.mClickModel = dataJO.optInt("click_model", DEFAULT_CLICK_MODEL);
            adResponse.mBundle = dataJO.optString("bundle");
            adResponse.mLandingPageUrl = dataJO.optString("landing_page_url");
            adResponse.mDefaultUrl = dataJO.optString("default_url");
            adResponse.mDeeplink = dataJO.optString("deeplink_url");
            adResponse.mFallbackUrl = dataJO.optString("fallback_url");
            adResponse.mFinalUrl = dataJO.optString("final_url");
            // The explicit fallback makes a missing price read as 0. This keeps the value finite,
            // which JSONObject.put requires when toJsonString writes it back.
            adResponse.mPrice = dataJO.optDouble("price", 0);
            adResponse.mCrid = dataJO.optString("crid");

            // Each click sequence keeps its default list when the key is absent. A key present
            // with an empty string value stores that empty string instead.
            adResponse.mClickSpecialSequence = dataJO.optString("click_special_sequence", DEFAULT_CLICK_SPECIAL_SEQUENCE);
            adResponse.mClickNativeSequence = dataJO.optString("click_native_sequence", DEFAULT_CLICK_NATIVE_SEQUENCE);
            adResponse.mClickWebViewSequence = dataJO.optString("click_webview_sequence", DEFAULT_CLICK_WEBVIEW_SEQUENCE);
            adResponse.mImpStandard = dataJO.optInt("imp_standard");

            adResponse.mCountdown = dataJO.optInt("countdown");
            adResponse.mVideoDuration = dataJO.optInt("video_duration");

            adResponse.mTs = dataJO.optLong("ts");
            adResponse.mRewardedDuration = dataJO.optInt("rewarded_duration");
            adResponse.mShouldRewardOnClick = dataJO.optInt("should_reward_on_click");
            adResponse.mIsHB = dataJO.optInt("is_hb");
            adResponse.mPolling = dataJO.optInt("polling");
            adResponse.mBottomView = dataJO.optInt("bottom_view");
            // The nested responses are stored as JSON strings inside the outer object, which is
            // how toJsonString writes them. They are read with optString, so a missing key hands
            // an empty string to each factory.
            adResponse.mVideoResponse = VideoResponse
                    .toVideoResponse(dataJO.optString("video_response"));
            adResponse.mNativeResponse = NativeResponse
                    .toNativeResponse(dataJO.optString("nativeResponse"));

            // omv: JSON array of tracker entries
            String omvStr  = dataJO.optString("omv","");
            // omv is read as text and reparsed. optString also turns a real array value into its
            // JSON text, so both forms are accepted. When the key is absent, mOmv stays null
            // rather than becoming an empty list.
            if(!TextUtils.isEmpty(omvStr)){
                List<TrackerInfo> omvInfo = new ArrayList<>();
                // new JSONArray throws on malformed text, and getJSONObject throws on a non-object
                // element. Either failure reaches the outer catch and makes the whole method
                // return null.
                JSONArray jsonArray = new JSONArray(omvStr);
                for (int i = 0;i<jsonArray.length();i++){
                    JSONObject json = jsonArray.getJSONObject(i);
                    // Missing keys inside an entry become empty strings. For example,
                    // [{"url":"u","vendor":"v"}] yields a single TrackerInfo of "u", "v" and "".
                    omvInfo.add(new TrackerInfo(json.optString("url",""),
                            json.optString("vendor",""),
                            json.optString("params","")));
                }
                adResponse.mOmv = omvInfo;
            }

            adResponse.mTemplateData = TemplateData
                    .toTemplateData(dataJO.optString("template_data"));

            // optJSONObject returns null when json_body is missing or is not an object, so
            // AdJsonBody.toAdJsonBody may receive null here.
            adResponse.mJsonBody = dataJO.optJSONObject("json_body");
            adResponse.mAdJsonBody = AdJsonBody.toAdJsonBody(adResponse.mJsonBody);

            // The map is built from the entire top-level object passed to JsonHelper.toMap, not
            // from a key named server_extras.
            adResponse.mServerExtras = JsonHelper.toMap(dataJO);

            adResponse.mMraid = dataJO.optInt("mraid", 0);
            adResponse.mRewardTime = dataJO.optInt("reward_time", 0);
            adResponse.mRewardCallbackTracking = dataJO.optString("reward_callback_tracking");
            // These two template ids use optString without a fallback, so they replace the
            // declared defaults with an empty string when absent.
            adResponse.mPlayTemplateId = dataJO.optString("play_template_id");
            adResponse.mEndCardTemplateId = dataJO.optString("endcard_template_id");
            // The has check keeps mLoadSessionId null for a missing key. An explicit empty value
            // is stored as an empty string.
            if (dataJO.has("load_session_id")) {
                adResponse.mLoadSessionId = dataJO.optString("load_session_id");
            }
            adResponse.mImpConditionType = dataJO.optString("imp_condition_type", DEFAULT_IMP_CONDITION_TYPE);
            String disclaimerJson = dataJO.optString("disclaimer", "");
            // The disclaimer has its own try block, so malformed disclaimer text only leaves
            // mDisclaimer null while the rest of the response is still returned. This is unlike
            // omv, where a parse failure drops everything.
            if(!TextUtils.isEmpty(disclaimerJson)) {
                try {
                    JSONObject disclaimerJO = new JSONObject(disclaimerJson);
                    Disclaimer disclaimer = new Disclaimer(0);
                    disclaimer.text = disclaimerJO.optString("text", "");
                    // A missing percent reads as 0 and missing text fields as empty strings. For
                    // example, {"text":"Ad"} gives text "Ad", percent 0 and an empty advertiser
                    // link.
                    disclaimer.percent = disclaimerJO.optInt("percent", 0);
                    disclaimer.aboutAdvertiserLink = disclaimerJO.optString("about_advertiser_link", "");
                    disclaimer.advertiserInfo = disclaimerJO.optString("advertiser_info");
                    adResponse.mDisclaimer = disclaimer;
                } catch (Exception e) {

                }
            }

            adResponse.enabledMraidRefactor = dataJO.optInt("enable_mraid_refactor", DEFAULT_ENABLED_MRAID_REFACTOR);
            adResponse.mRenderWidth = dataJO.optInt("render_width", DEFAULT_RENDER_WIDTH);
            adResponse.mRenderHeight = dataJO.optInt("render_height", DEFAULT_RENDER_HEIGHT);
            // Both close-button values fall back to -100 when absent. That keeps them distinct
            // from an explicit 0.
            adResponse.mCloseBtClickCount = dataJO.optInt("close_bt_click_count", DEFAULT_CLOSE_BT_FIELD);
            adResponse.mCloseBtHotspot = dataJO.optInt("close_bt_hotspot", DEFAULT_CLOSE_BT_FIELD);
            adResponse.mAutoOpenInlineInstall = dataJO.optInt("auto_open_inline_install", 0);
            return adResponse;
        } catch (Exception e) {
            VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
            // The exception is logged here, and control then falls through to the shared return
            // null below.
            BannerLogger.d("toAdResponse, e = ", e);
            String logTag = VallaniaLog.LOGTAG;
        }
        return null;

    }

    /**
     * The method writes each field under the key that toAdResponse reads. Any exception is caught
     * and logged, and the object built so far is still returned, so the output can be partial. A
     * null argument fails on its first field access and yields "{}".
     */
    public static String toJsonString(AdResponse adResponse) {
        JSONObject dataJO = new JSONObject();
        try {
            // Null strings are omitted rather than written. When the result is read back with
            // optString they become empty strings, so a null mId returns from a round trip as "".
            if (adResponse.mId != null) {
                dataJO.put("id", adResponse.mId);
            }
            // Primitive fields are always written, since they have no null state. They therefore
            // round-trip exactly, including 0 values.
            dataJO.put("status", adResponse.mStatus);
            dataJO.put("extend_type", adResponse.mExtendType);
            dataJO.put("create_time", adResponse.mCreateTime);
            dataJO.put("ad_format", adResponse.adFormat);
            if (adResponse.mPlacementId != null) {
                dataJO.put("pid", adResponse.mPlacementId);
            }
            if (adResponse.mAdUnitId != null) {
                dataJO.put("ad_unit_id", adResponse.mAdUnitId);
            }
            if (adResponse.mAdType != null) {
                dataJO.put("adType", adResponse.mAdType);
            }
            if (adResponse.mDsp != null) {
                dataJO.put("dsp", adResponse.mDsp);
            }
            // ort is written even when it is 0. A round trip therefore keeps that 0 rather than
            // reapplying DEFAULT_ORT.
            dataJO.put("ort", adResponse.mOrt);
            if (adResponse.mAdGroupId != null) {
                dataJO.put("ad_group_id", adResponse.mAdGroupId);
            }
            if (adResponse.mFullAdType != null) {
                dataJO.put("full_ad_type", adResponse.mFullAdType);
            }
            dataJO.put("campaign_type", adResponse.mCampaignType);


            if (adResponse.mRequestId != null) {
                dataJO.put("adRequestId", adResponse.mRequestId);
            }
            if (adResponse.mTemplateUrl != null) {
                dataJO.put("template_url", adResponse.mTemplateUrl);
            }
            if (adResponse.mTemplateStyleId != null) {
                dataJO.put("template_style_id", adResponse.mTemplateStyleId);
            }
            if (adResponse.mTemplateStyleUrl != null) {
                dataJO.put("template_style_url", adResponse.mTemplateStyleUrl);
            }

            dataJO.put("ad_template_id", adResponse.mAdTemplateId);
            if (adResponse.mEndcard1 != null) {
                dataJO.put("endcard1", adResponse.mEndcard1);
            }
            if (adResponse.mEndcard2 != null) {
                dataJO.put("endcard2", adResponse.mEndcard2);
            }
            dataJO.put("endcard1_id", adResponse.mEndcard1Id);
            dataJO.put("endcard2_id", adResponse.mEndcard2Id);

            if (adResponse.mLoadUrl != null) {
                dataJO.put("loadurl", adResponse.mLoadUrl);
            }

            // The impurls key is written only when JsonHelper.toJsonArray returns a non-null
            // array. The clkurls and resources keys follow the same rule.
            JSONArray impurlJA = JsonHelper.toJsonArray(adResponse.mImpurls);
            if (impurlJA != null) {
                dataJO.put("impurls", impurlJA);
            }
            JSONArray clickurlsJA = JsonHelper.toJsonArray(adResponse.mClickUrls);
            if (clickurlsJA != null) {
                dataJO.put("clkurls", clickurlsJA);
            }
            dataJO.put("expire", adResponse.mExpire);
            if (adResponse.mMediaFile != null) {
                dataJO.put("video_url", adResponse.mMediaFile);
            }
            JSONArray resourceJA = JsonHelper.toJsonArray(adResponse.mResource);
            if (resourceJA != null) {
                dataJO.put("resources", resourceJA);
            }
            // JSONObject.put rejects NaN and infinite doubles by throwing. Such a value here or in
            // price stops the method, and every key after that point is missing from the result.
            dataJO.put("cat", adResponse.mCat);
            dataJO.put("auto", adResponse.mAuto);
            dataJO.put("click_model", adResponse.mClickModel);
            if (adResponse.mBundle != null) {
                dataJO.put("bundle", adResponse.mBundle);
            }

            dataJO.put("countdown", adResponse.mCountdown);
            dataJO.put("video_duration", adResponse.mVideoDuration);
            dataJO.put("ts", adResponse.mTs);

            if (adResponse.mLandingPageUrl != null) {
                dataJO.put("landing_page_url", adResponse.mLandingPageUrl);
            }

            if (adResponse.mDefaultUrl!= null) {
                dataJO.put("default_url", adResponse.mDefaultUrl);
            }

            if (adResponse.mFinalUrl!= null) {
                dataJO.put("final_url", adResponse.mFinalUrl);
            }

            if (adResponse.mDeeplink != null) {
                dataJO.put("deeplink_url", adResponse.mDeeplink);
            }
            if (adResponse.mFallbackUrl != null) {
                dataJO.put("fallback_url", adResponse.mFallbackUrl);
            }
            // A price of NaN, which toSimpleAdResponse produces when price is absent, makes this
            // put throw. The catch then returns only the keys written before this line.
            dataJO.put("price", adResponse.mPrice);
            if (adResponse.mCrid != null) {
                dataJO.put("crid", adResponse.mCrid);
            }
            if (adResponse.mClickSpecialSequence != null) {
                dataJO.put("click_special_sequence", adResponse.mClickSpecialSequence);
            }
            if (adResponse.mClickNativeSequence != null) {
                dataJO.put("click_native_sequence", adResponse.mClickNativeSequence);
            }
            if (adResponse.mClickWebViewSequence != null) {
                dataJO.put("click_webview_sequence", adResponse.mClickWebViewSequence);
            }
            dataJO.put("imp_standard", adResponse.mImpStandard);
            dataJO.put("rewarded_duration", adResponse.mRewardedDuration);
            dataJO.put("should_reward_on_click", adResponse.mShouldRewardOnClick);
            dataJO.put("is_hb", adResponse.mIsHB);
            dataJO.put("polling", adResponse.mPolling);
            dataJO.put("bottom_view", adResponse.mBottomView);
            // The nested responses are written as strings, not as objects. This matches the
            // optString reads in toAdResponse, which pass the text to each type's own factory.
            String videoResponseJ = VideoResponse.toJsonString(adResponse.mVideoResponse);
            if (videoResponseJ != null) {
                dataJO.put("video_response", videoResponseJ);
            }
            String nativeResponse = NativeResponse.toJsonString(adResponse.mNativeResponse);
            if (nativeResponse != null) {
                dataJO.put("nativeResponse", nativeResponse);
            }
            String templateDataStr = TemplateData.toJsonString(adResponse.mTemplateData);
            if (templateDataStr != null) {
                dataJO.put("template_data", templateDataStr);
            }
            // omv is written as the string from TrackerInfo.toJsonArrayString. When mOmv is null
            // and that call returns null, the key is left out.
            String omvStr = TrackerInfo.toJsonArrayString(adResponse.mOmv);
            if (omvStr != null){
                dataJO.put("omv", omvStr);
            }

            // json_body is put as a live JSONObject rather than as text, so it appears nested in
            // the output string.
            if (adResponse.mJsonBody != null) {
                dataJO.put("json_body", adResponse.mJsonBody);
            }

            // The extras are copied entry by entry into a new object under server_extras.
            // toAdResponse does not read that key by name; it rebuilds the map from the whole
            // top-level object.
            Map<String, String> serverExtras = adResponse.mServerExtras;
            if (serverExtras != null && !serverExtras.isEmpty()) {
                JSONObject extraJO = new JSONObject();
                for (Map.Entry<String, String> entry : adResponse.mServerExtras.entrySet()) {
                    extraJO.put(entry.getKey(), entry.getValue());
                }

                dataJO.put("server_extras", extraJO);
            }
            dataJO.put("mraid", adResponse.mMraid);
            if (adResponse.mLoadSessionId != null) {
                dataJO.put("load_session_id", adResponse.mLoadSessionId);
            }

            dataJO.put("reward_time", adResponse.mRewardTime);
            if (adResponse.mRewardCallbackTracking != null) {
                dataJO.put("reward_callback_tracking", adResponse.mRewardCallbackTracking);
            }
            if (adResponse.mPlayTemplateId != null) {
                dataJO.put("play_template_id", adResponse.mPlayTemplateId);
            }
            if (adResponse.mEndCardTemplateId != null) {
                dataJO.put("endcard_template_id", adResponse.mEndCardTemplateId);
            }
            if (adResponse.mImpConditionType != null) {
                dataJO.put("imp_condition_type", adResponse.mImpConditionType);
            }
            if (adResponse.mDisclaimer != null) {
                dataJO.put("disclaimer", adResponse.mDisclaimer);
            }

            // The render, close-button and inline-install values are always written, even when
            // they still hold their defaults.
            dataJO.put("enable_mraid_refactor", adResponse.enabledMraidRefactor);
            dataJO.put("render_width", adResponse.mRenderWidth);
            dataJO.put("render_height", adResponse.mRenderHeight);
            dataJO.put("close_bt_click_count", adResponse.mCloseBtClickCount);
            dataJO.put("close_bt_hotspot", adResponse.mCloseBtHotspot);
            dataJO.put("auto_open_inline_install", adResponse.mAutoOpenInlineInstall);

        } catch (Exception e) {
            // Only the exception message is logged. The partially filled object is still
            // serialized by the return below.
            DeveloperLog.LogD(TAG, e.getMessage());
        }
        return dataJO.toString();
    }

    @Nullable
    public static AdResponse toSimpleAdResponse(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            JSONObject dataJO = new JSONObject(data);
            AdResponse adResponse = new AdResponse();
            adResponse.mId = dataJO.optString("id");
            adResponse.mCreateTime = dataJO.optLong("create_time");
            adResponse.mStatus = dataJO.optInt("status");
            adResponse.mExtendType = dataJO.optInt("extend_type");
            adResponse.mPlacementId = dataJO.optString("pid");
            adResponse.mAdUnitId = dataJO.optString("ad_unit_id");
            adResponse.mAdType = dataJO.optString("adType");
            adResponse.mDsp = dataJO.optString("dsp");
            // The shared keys use the same fallbacks as toAdResponse, so ort, expire, cat and
            // click_model agree between the two parsers.
            adResponse.mOrt = dataJO.optInt("ort", DEFAULT_ORT);
            adResponse.mAdGroupId = dataJO.optString("ad_group_id");
            adResponse.mFullAdType = dataJO.optString("full_ad_type");
            adResponse.mCampaignType = dataJO.optInt("campaign_type");


            adResponse.mRequestId = dataJO.optString("adRequestId");
            adResponse.mTemplateUrl = dataJO.optString("template_url");
            adResponse.mTemplateStyleId = dataJO.optString("template_style_id");
            adResponse.mTemplateStyleUrl = dataJO.optString("template_style_url");

            adResponse.mAdTemplateId = dataJO.optInt("ad_template_id");
            adResponse.mEndcard1Id = dataJO.optInt("endcard1_id");
            adResponse.mEndcard1 = dataJO.optString("endcard1");
            adResponse.mEndcard2Id = dataJO.optInt("endcard2_id");
            adResponse.mEndcard2 = dataJO.optString("endcard2");

            adResponse.mExpire = dataJO.optInt("expire", DEFAULT_EXPIRE);
            adResponse.mMediaFile = dataJO.optString("video_url");
            adResponse.mResource = (String[]) JsonHelper.toStringArray(dataJO.optJSONArray("resources"));
            adResponse.mCat = dataJO.optDouble("cat", DEFAULT_CAT);
            adResponse.mAuto = dataJO.optInt("auto");
            adResponse.mClickModel = dataJO.optInt("click_model", DEFAULT_CLICK_MODEL);
            adResponse.mBundle = dataJO.optString("bundle");
            // Unlike toAdResponse, no fallback is given here. A missing price therefore reads as
            // NaN rather than 0.
            adResponse.mPrice = dataJO.optDouble("price");
            adResponse.mCrid = dataJO.optString("crid");
            adResponse.mTs = dataJO.optLong("ts");
            adResponse.mIsHB = dataJO.optInt("is_hb");
            adResponse.mPolling = dataJO.optInt("polling");
            adResponse.mMraid = dataJO.optInt("mraid", 0);
            adResponse.mRewardTime = dataJO.optInt("reward_time", 0);
            // As in toAdResponse, load_session_id stays null unless the key exists.
            if (dataJO.has("load_session_id")) {
                adResponse.mLoadSessionId = dataJO.optString("load_session_id");
            }
            adResponse.enabledMraidRefactor = dataJO.optInt("enable_mraid_refactor", DEFAULT_ENABLED_MRAID_REFACTOR);
            return adResponse;
        } catch (Exception e) {
            VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
            BannerLogger.d("toAdResponse, e = ", e);
            String logTag = VallaniaLog.LOGTAG;
        }
        return null;
    }

    // Maps the mraid flag to the creative render type name
    public static String getMraidType(int mraid) {
        // For example, 1 gives "mraid" and 2 gives "generic". Every other value, including 0 from
        // a missing key and negative numbers, gives "html".
        if (mraid == 1) {
            return "mraid";
        }
        if (mraid == 2) {
            return "generic";
        }
        return "html";
    }
    public final void setAdFormat(int i) {
        this.adFormat = i;
    }
    public final int getAdFormat() {
        return this.adFormat;
    }
    public final void setExpire(int i) {
        this.mExpire = i;
    }
    public final int getExpire() {
        return this.mExpire;
    }

    public final void setId(String str) {
        this.mId = str;
    }

    public final String getId() {
        return this.mId;
    }

    public final void setCreateTime(long j) {
        this.mCreateTime = j;
    }
    public final long getCreateTime() {
        return this.mCreateTime;
    }

    public final void setPlacementId(String str) {
        this.mPlacementId = str;
    }

    public final String getPlacementId() {
        return this.mPlacementId;
    }

    public final void setAdType(String str) {
        this.mAdType = str;
    }

    public final String getAdType() {
        return this.mAdType;
    }

    public final void setStatus(int i) {
        this.mStatus = i;
    }

    /**
     * This performs the same assignment as setStatus. The other Internal setters below likewise
     * mirror their public counterparts.
     */
    public final void setStatusInternal(int i) { this.mStatus = i;}
    public final int getStatus() {
        return this.mStatus;
    }

    public final void setAdUnitId(String str) {
        this.mAdUnitId = str;
    }

    public final String getAdUnitId() {
        return this.mAdUnitId;
    }

    /**
     * The method returns the milliseconds left before expiry, never negative. With mCreateTime
     * 1,000,000 and mExpire 60, the deadline is 1,060,000. At a current time of 1,030,000 it
     * returns 30,000, and at 1,070,000 it returns 0. A non-positive create time or expire also
     * gives 0.
     */
    public final long getValidTime() {
        long j = this.mCreateTime;
        long cr = 0;
        if (j > 0) {
            int ex = this.mExpire;
            if (ex > 0) {
                // Widening to long before multiplying avoids int overflow. An expire of 3,000,000
                // seconds times 1000 would exceed the int range.
                cr = ((long) ex) * 1000 + j;
                long currentTimeMillis = 0;
                try {
                    currentTimeMillis = cr - System.currentTimeMillis();
                } catch (Exception e) {
                }
                return currentTimeMillis > 0 ? currentTimeMillis : 0;
            } else {
                return 0;
            }
        } else {
            return 0;
        }

    }

    /**
     * The result agrees with getValidTime: it is true exactly when that method would return 0. A
     * non-positive create time or expire counts as expired, and reaching the deadline exactly also
     * counts as expired.
     */
    public final boolean isExpire() {
        long j = this.mCreateTime;
        if (j <= 0) {
            return true;
        }
        long j2 = j;
        int i = this.mExpire;
        if (i > 0) {
            return System.currentTimeMillis() >= (((long) i) * 1000) + j2;
        } else {
            return true;
        }
    }

    /**
     * The result is true for "native-image" and "native-video" only. Each predicate compares a
     * string constant against mAdType, so a null mAdType gives false instead of throwing.
     */
    public final boolean isNativeType() {
        return isNativeVideoType() || isNativeImageType();
    }

    public final boolean isNativeImageType() {
        return "native-image".equals(this.mAdType);
    }

    public final boolean isNativeVideoType() {
        return "native-video".equals(this.mAdType);
    }

    public final boolean isRewardAdType() {
        return "reward".equals(this.mAdType);
    }

    /**
     * This is true for reward and for both interstitial kinds. Because isInterstitialType accepts
     * "interstitial-banner", the name notwithstanding, a non-video interstitial also returns true.
     */
    public final boolean isFullVideoType() {
       return isInterstitialType() || isRewardAdType();
    }
    /**
     * This accepts "interstitial-video", "banner-video" and "reward". "interstitial-banner" and
     * plain "banner" return false.
     */
    public final boolean isNonNativeVideoType() {
        return "interstitial-video".equals(this.mAdType)
                || "banner-video".equals(this.mAdType)
                || "reward".equals(this.mAdType);
    }

    public final boolean isBannerAdType() {
        return "banner".equals(this.mAdType);
    }

    public final boolean isBannerVideoAdType() {
        return "banner-video".equals(this.mAdType);
    }

    public final boolean isInterstitialType() {
        return "interstitial-video".equals(this.mAdType)
                || "interstitial-banner".equals(this.mAdType);
    }

    public final boolean isInterstitialVideoType() {
        return "interstitial-video".equals(this.mAdType);
    }

    public final void setAdGroupId(String str) {
        this.mAdGroupId = str;
    }

    public final String getAdGroupId() {
        return this.mAdGroupId;
    }

    /**
     * The method returns the raw int from is_hb rather than a boolean, so callers compare the
     * number themselves. A missing key reads as 0.
     */
    public final int isHB() {
        return this.mIsHB;
    }

    public final void setIsHBInternal(int isHB) {this.mIsHB = isHB;}

    public final void setIsHB(int i) {
        this.mIsHB = i;
    }

    public final int getCampaignType() {
        return this.mCampaignType;
    }

    public final void setCampaignType(int i) {
        this.mCampaignType = i;
    }

    public final String getFullAdType() {
        return this.mFullAdType;
    }

    public final void setFullAdType(String str) {
        this.mFullAdType = str;
    }

    public final void setMraid(int mraid) {
        this.mMraid = mraid;
    }

    public final void setMraidInternal(int mraid) {this.mMraid = mraid;}
    public final int getMraid() {
        return this.mMraid;
    }

    public final String getLoadSessionId() {
        return this.mLoadSessionId;
    }

    /**
     * This performs the same assignment as setLoadSessionId. Setting null makes toJsonString omit
     * the key again.
     */
    public final void setLoadSessionIdInternal(String loadSessionId) { this.mLoadSessionId = loadSessionId;}
    public final void setLoadSessionId(String loadSessionId) {
        this.mLoadSessionId = loadSessionId;
    }


    public final int getRewardTime() {
        return this.mRewardTime;
    }

    public final void setRewardTime(int rewardTime) {
        this.mRewardTime = rewardTime;
    }

    public final String getRewardCallbackTracking() {
        return this.mRewardCallbackTracking;
    }

    public final void setRewardCallbackTracking(String rewardCallbackTracking) {
        this.mRewardCallbackTracking = rewardCallbackTracking;
    }

    public final String getPlayTemplateId() {
        return this.mPlayTemplateId;
    }

    public final void setPlayTemplateId(String playTemplateId) {
        this.mPlayTemplateId = playTemplateId;
    }

    public final String getEndCardTemplateId() {
        return this.mEndCardTemplateId;
    }

    public final void setEndCardTemplateId(String endCardTemplateId) {
        this.mEndCardTemplateId = endCardTemplateId;
    }

    public final Disclaimer getDisclaimer() {
        return this.mDisclaimer;
    }

    public final void setDisclaimer(Disclaimer disclaimer) {
        this.mDisclaimer = disclaimer;
    }

    public final int getEnabledMraidRefactor() {
        return this.enabledMraidRefactor;
    }

    public final void setEnabledMraidRefactor(int i) {
        this.enabledMraidRefactor = i;
    }

    public final int getRenderWidth() {
        return this.mRenderWidth;
    }

    public final void setRenderWidth(int i) {
        this.mRenderWidth = i;
    }

    public final int getRenderHeight() {
        return this.mRenderHeight;
    }

    public final void setRenderHeight(int i) {
        this.mRenderHeight = i;
    }

    public final int getCloseBtClickCount() {
        return this.mCloseBtClickCount;
    }

    public final void setCloseBtClickCount(int i) {
        this.mCloseBtClickCount = i;
    }

    public final int getCloseBtHotspot() {
        return this.mCloseBtHotspot;
    }

    public final void setCloseBtHotspot(int i) {
        this.mCloseBtHotspot = i;
    }


    public final void setImpConditionType(String impConditionType) {
        this.mImpConditionType = impConditionType;
    }

    /**
     * This performs the same assignment as setImpConditionType. toAdResponse defaults the field to
     * "imp_only", while toSimpleAdResponse leaves it null.
     */
    public final void setImpConditionTypeInternal(String conditionType) {
        this.mImpConditionType = conditionType;
    }

    public final String getImpConditionType() {
        return this.mImpConditionType;
    }

    public final void setImpurls(String[] strArr) {
        this.mImpurls = strArr;
    }
    public final String[] getImpurls() {
        return this.mImpurls;
    }

    public final @Nullable
    AdJsonBody getAdJsonBody(){
        return mAdJsonBody;
    }

    @Deprecated
    public final @Nullable
    JSONObject getJsonBody() {
        return mJsonBody;
    }

    public final void setJsonBody(JSONObject body) {
        this.mJsonBody = body;
    }

    public final double getCat() {
        return this.mCat;
    }

    public final void setCat(double cat) {
        this.mCat = cat;
    }

    public final int getOrt() {
        return this.mOrt;
    }

    public final void setOrt(int ort) {
        this.mOrt = ort;
    }

    public final int getAuto() {
        return this.mAuto;
    }

    public final void setAuto(int auto) {
        this.mAuto = auto;
    }

    public final int getCountdown() {
        return this.mCountdown;
    }

    public final void setCountdown(int countdown) {
        this.mCountdown = countdown;
    }


    public final void setClickModel(int click_model) {
        this.mClickModel = click_model;
    }

    public final int getClickModel() {
        return this.mClickModel;
    }

    public final String getBundle() {
        return mBundle;
    }

    public final void setBundle(String bundle) {
        this.mBundle = bundle;
    }

    public final String getDsp() {
        return mDsp;
    }

    public final void setDsp(String dsp) {
        this.mDsp = dsp;
    }

    public final void setAutoOpenInlineInstall(int autoOpenInlineInstall){mAutoOpenInlineInstall = autoOpenInlineInstall;}

    /**
     * Only 1 enables the feature. A value of 2, or a missing key read as 0, returns false.
     */
    public final boolean getEnableAutoOpenInlineInstall() {return this.mAutoOpenInlineInstall == 1;}


    public final boolean isMraid() {
        // Only 1 returns true. A value of 2 is reported as "generic" by getMraidType but is not
        // counted as mraid here.
        return mMraid == 1;
    }

    public final int getEndcard1Id() {
        return this.mEndcard1Id;
    }

    public final void setEndcard1Id(int endcard1Id) {
        this.mEndcard1Id = endcard1Id;
    }

    public final void setEndcard1(String endcard1) {
        this.mEndcard1 = endcard1;
    }

    public final void setEndcard2(String endcard2) {
        this.mEndcard2 = endcard2;
    }

    public final String getTemplateStyleUrl() {
        return this.mTemplateStyleUrl;
    }

    public final void setTemplateStyleUrl(String templateStyleUrl) {
        this.mTemplateStyleUrl = templateStyleUrl;
    }

    public final String getTemplateStyleId() {
        return this.mTemplateStyleId;
    }

    public final void setTemplateStyleId(String templateStyleId) {
        this.mTemplateStyleId = templateStyleId;
    }

    public final String getTemplateUrl() {
        return this.mTemplateUrl;
    }

    public final void setTemplateUrl(String templateUrl) {
        this.mTemplateUrl = templateUrl;
    }

    public final String getRequestId() {
        return this.mRequestId;
    }

    public final void setRequestId(String requestId) {
        this.mRequestId = requestId;
    }

    public final int getAdTemplateId() {
        return this.mAdTemplateId;
    }

    public final void setAdTemplateId(int adtemplateId) {
        this.mAdTemplateId = adtemplateId;
    }

    public final void setEndcard2Id(int endcard2Id) {
        this.mEndcard2Id = endcard2Id;
    }

    public final int getEndcard2Id() {
        return this.mEndcard2Id;
    }

    public final VideoResponse getVideoResponse() {
        return mVideoResponse;
    }

    public final void setVideoResponse(VideoResponse videoResponse) {
        this.mVideoResponse = videoResponse;
    }

    public final NativeResponse getNativeResponse() {
        return mNativeResponse;
    }

    public final void setNativeResponse(NativeResponse nativeResponse) {
        this.mNativeResponse = nativeResponse;
    }

    public final TemplateData getTemplateData() {
        return mTemplateData;
    }

    public final void setTemplateData(TemplateData templateData) {
        this.mTemplateData = templateData;
    }

    /**
     * No getter reads mTs in this class. Its value only flows out through toJsonString under the
     * ts key.
     */
    public final void setTs(long ts) {
        this.mTs = ts;
    }

    public final void setPolling(int polling) { this.mPolling = polling;}
    public final void setPollingInternal(int polling) {
        this.mPolling = polling;
    }
    public final int getPolling() {
        return this.mPolling;
    }

    public final void setVideoDuration(int duration) {
        this.mVideoDuration = duration;
    }

    public final int getVideoDuration() {
        return this.mVideoDuration;
    }

    public final double getPrice() {
        return mPrice;
    }

    public final void setPrice(double price) {
        this.mPrice = price;
    }

    /**
     * This returns the stored array itself. Element changes made by a caller show up in later
     * toJsonString output.
     */
    public final String[] getClickUrls() {
        return this.mClickUrls;
    }
    public final void setClickUrls(String[] strArr) {
        this.mClickUrls = strArr;
    }



    // Null or empty
    public final String getLoadUrl() {
        // toAdResponse stores an empty string when loadurl is absent, while toSimpleAdResponse and
        // plain construction leave the field null.
        return this.mLoadUrl;
    }

    public final void setLoadUrl(String loadUrl) {
        this.mLoadUrl = loadUrl;
    }

    public final String getClickSpecialSequence() {
        return mClickSpecialSequence;
    }

    /**
     * The value is stored without any format check. Setting null drops click_special_sequence from
     * toJsonString, and a later toAdResponse then restores the default list.
     */
    public final void setClickSpecialSequence(String clickSpecialSequence) {
        this.mClickSpecialSequence = clickSpecialSequence;
    }

    /**
     * Native type ad seq
     */
    public final String getClickNativeSequence() {
        return mClickNativeSequence;
    }

    public final void setClickNativeSequence(String clickNativeSequence) {
        this.mClickNativeSequence = clickNativeSequence;
    }

    /**
     * App webview type ad seq
     */
    public final String getClickWebViewSequence() {
        return mClickWebViewSequence;
    }

    public final void setClickWebViewSequence(String clickWebViewSequence) {
        this.mClickWebViewSequence = clickWebViewSequence;
    }


    public final void setBottomView(int bottomView) {
        this.mBottomView = bottomView;
    }

    public final String getCrid() {
        return mCrid;
    }

    public final void setCrid(String crid) {
        this.mCrid = crid;
    }

    public final void setImpStandard(int impStandard) {
        this.mImpStandard = impStandard;
    }

    public final int getImpStandard() {
        return this.mImpStandard;
    }

    public final void setShouldRewardOnClick(int shouldRewardOnClick) {
        this.mShouldRewardOnClick = shouldRewardOnClick;
    }

    /**
     * The method returns the raw int from should_reward_on_click, so callers compare the number
     * themselves. A missing key reads as 0.
     */
    public final int shouldRewardOnClick() {
        return this.mShouldRewardOnClick;
    }

    public final int getRewardedDuration() {
        return this.mRewardedDuration;
    }

    public final void setRewardedDuration(int rewardedDuration) {
        this.mRewardedDuration = rewardedDuration;
    }

    public final String getMediaFile() {
        return this.mMediaFile;
    }

    public final void setMediaFile(String mediaFile) {
        this.mMediaFile = mediaFile;
    }
    public final void setLandingPageUrl(String landingPageUrl) {
        this.mLandingPageUrl = landingPageUrl;
    }

    public final void setResource(String[] resource) {
        this.mResource = resource;
    }

    public final String getLandingPageUrl() {
        return mLandingPageUrl;
    }
    public final String getDeeplink() {
        return mDeeplink;
    }

    public final String getFallbackUrl() {
        return mFallbackUrl;
    }

    public final void setDeeplink(String deeplink) {
        this.mDeeplink = deeplink;
    }

    public final void setFinalUrl(String finalUrl) {
        this.mFinalUrl = finalUrl;
    }

    public final void setDefaultUrl(String defaultUrl) {
        this.mDefaultUrl = defaultUrl;
    }

    public final void setFallbackUrl(String fallbackUrl) {
        this.mFallbackUrl = fallbackUrl;
    }

    public final String getFinalUrl() {
        return mFinalUrl;
    }

    public final String getDefaultUrl() {
        return mDefaultUrl;
    }

    public final int getExtendType() {
        return mExtendType;
    }

    /**
     * The list is null when omv was absent or when the instance came from toSimpleAdResponse. It
     * is an empty list only if the JSON held an empty array.
     */
    public final List<TrackerInfo> getOmv() {
        return mOmv;
    }

    public final void setOmv(List<TrackerInfo> omv) {
        mOmv = omv;
    }

    public final void setExtendType(int extendType) {
        this.mExtendType = extendType;
    }

    @Override
    @NonNull
    public final String toString() {
        // Only id and status are included, for example AdResponse{mId='abc', mStatus=1}. That
        // keeps log output short.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("AdResponse{");
        stringBuilder.append("mId='");
        stringBuilder.append(mId);
        stringBuilder.append("', ");
        stringBuilder.append("mStatus=");
        stringBuilder.append(mStatus);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

}
