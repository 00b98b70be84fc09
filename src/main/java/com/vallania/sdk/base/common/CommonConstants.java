/*
 * Collects the SDK's server addresses, ad format codes and privacy flag values, and builds
 * endpoint URLs from them. Settings, privacy, inline and bidding endpoints are the online host
 * plus a fixed path. Ad load and bidding-result URLs instead join a caller-supplied string with a
 * path through UrlPathJoiner. The bidding-result URL can also be redirected to a named subdomain
 * by a test string.
 */
package com.vallania.sdk.base.common;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.UrlPathJoiner;

/**
 * 接口统一管理
 */
public class CommonConstants {

    public static final String VALLANIA_URL = "https://www.adsdk.example/";

    /** 事件追踪,发送事件的url*/
    public static final String DEFAULT_EVENT_URL = "https://tracker.ads.example";

    private static final String AD_PRE_HOST  = "https://sdk-v3-pre.ads.example";
    private static final String AD_TEST_HOST = "http://test.ads.example:9093";
    private static final String AD_ONLINE_HOST  = "https://sdk-api-v3.ads.example";

    /**
     * Numeric codes for the ad formats, running from 1 to 6.
     */
    public static final int BANNER       = 1;
    public static final int INTERSTITIAL = 2;
    public static final int REWARDED     = 3;
    public static final int NATIVE       = 4;
    public static final int INTERACT     = 5;
    public static final int SPLASH       = 6;

    /**
     * Integer flag values for device state, COPPA and Do Not Track, where 0 means off and 1 means
     * on.
     */
    public static final int BLACK_DEVICE_STATE = 1;
    public static final int COPPA_OFF_VALUE = 0;
    public static final int COPPA_ON_VALUE = 1;
    public static final int DNT_OFF_VALUE = 0;
    public static final int DNT_ON_VALUE = 1;
    /**
     * Not final, so any code can overwrite it at run time. It starts at -1.
     */
    public static int GOOGLE_ATP_ID = -1;

    private static final String AD_BIDDING_TEST_TEMPLATE = "http://%s" ;
    private static final String AD_BIDDING_DYNAMIC_HOST_TEMPLATE = "https://%s.ads.example" ;
    public static final String AD_BIDDING_DEFAULT_TOKEN_PREFIX = "zMaticoobidding" ;


    public static final String AD_MAIN_HOST = "sdk-api-v3.ads.example";
    /**
     * An unmodifiable list whose only element is AD_MAIN_HOST. The backup list below is empty and
     * also immutable.
     */
    public static final List<String> MAIN_AD_HOSTS = Collections.unmodifiableList( Arrays.asList(
            new String[]{
                    AD_MAIN_HOST,
            }
    ));
    public static final List<String> DEFAULT_AD_BACKUP_HOSTS = Collections.<String>emptyList();

    public static String getHost(){return AD_ONLINE_HOST;}

    /** 获取APP 配置信息*/
    public static String getAppSetting() {
        return AD_ONLINE_HOST + "/appsetting";
    }
    /** 获取 Ad Unit 广告单元配置信息*/
    public static String getAdUnitSetting() {
        return AD_ONLINE_HOST + "/unitSetting";
    }

    /** 获取 placement 配置信息*/
    public static String getAdTypeSetting() {
        return AD_ONLINE_HOST + "/adtypeSetting";
    }

    public static String getInlineUrl(){
        return  AD_ONLINE_HOST + "/googleInlineUrl";
    }

    public static String getPrivacyProtectUrl(){
        return AD_ONLINE_HOST+"/privacyProtect";
    }

    /**
     * The host comes from the caller, unlike the fixed-host endpoints, so the same "/ad" path can
     * be built on any host.
     */
    public static String getAdLoadUrl(String host){
        return UrlPathJoiner.join(host,"/ad");
    }

    public static String getAdBiddingUrl(){
        return AD_ONLINE_HOST + "/bidding";
    }

    public static String getAdBiddingResultUrl(String token, String test){
        return getAdBiddingResultUrlImp(token,test);
    }

    private static String getAdBiddingResultUrlImp(String token, String test) {
        if(TextUtils.isEmpty(test)){
            return defaultAdBiddingResultUrl(token);
        }

        String split[] = test.split("@");
        if(split == null || split.length <2 ){
            return defaultAdBiddingResultUrl(token);
        }

        String httpMethod="https://";
        String pre =  split[0];
        if(TextUtils.isEmpty(pre)){
            return defaultAdBiddingResultUrl(token);
        }

        String url = httpMethod+pre.trim()+".ads.example";
        return url.concat("/getBiddingResult");
    }

    /**
     * Joins whatever string is passed, which is the token when called from the bidding code above,
     * with the result path.
     */
    private static String defaultAdBiddingResultUrl(String host){
        return UrlPathJoiner.join(host,"/getBiddingResult");
    }
}
