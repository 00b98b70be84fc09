/*
 * Opens a URI in a Custom Tab configured from two entries in the params extras: "cct_helper",
 * which may supply a session, and "cct_open_type", which picks the mode. Mode 1 requests half the
 * screen height, both through the builder and as an extra on the built intent. The intent is
 * pinned to the package from CustomTabsHelper.getPackageNameToUse. Every refusal or failure ends
 * in an SdkException with code 0.
 */
package com.vallania.sdk.base.common.cct;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.vallania.sdk.base.common.ExtraParams;
import com.vallania.sdk.base.common.exception.SdkException;
import com.vallania.sdk.base.common.logging.VallaniaLog.AdLogEvent;

import unnamed.CustomTabsIntent;
import unnamed.CustomTabsIntentBuilder;
import unnamed.CustomTabsSession;
import unnamed.ErrorMessages;

public final class CctUrlOpener {

    /**
     * Prefix for the log lines and exception messages built here.
     */
    private static final String ACTION_NAME = "OPEN_CCT_BROWSER";

    private CctUrlOpener() {
    }

    public static void open(Context context, Uri uri, ExtraParams params) throws SdkException {
        try {
            // Used only if it is a CustomTabActivityHelper; a missing or other value leaves the
            // session null.
            Object helper = params.extras.get("cct_helper");
            // A missing or non-Integer value counts as 0, which is rejected just below.
            Object openTypeValue = params.extras.get("cct_open_type");
            // 0：不使用 CCT；1：半屏打开
            int openType = openTypeValue instanceof Integer ? (Integer) openTypeValue : 0;

            if(openType == 0) {
                AdLogEvent.DEVELOP.log(ACTION_NAME + " not support cct");
                throw new SdkException(ACTION_NAME + "  not open " + uri + "   e = not support cct", 0);
            }
            // A non-Activity context is rejected with the same message as mode 0.
            if(!(context instanceof Activity))
                throw new SdkException(ACTION_NAME + "  not open " + uri + "   e = not support cct", 0);

            CustomTabsSession  session = null;
            if(helper instanceof CustomTabActivityHelper) {
                CustomTabActivityHelper helper2 = (CustomTabActivityHelper) helper;
                session = helper2.getSession();
            }
            CustomTabsIntentBuilder builder = new CustomTabsIntentBuilder(session);
            Intent i = builder.intent;
            // 隐藏工具栏url显示
            try {
                // Each extra or builder option sits in its own try, so one failure is logged and
                // the rest still get set.
                i.putExtra("android.support.customtabs.extra.ENABLE_URLBAR_HIDING", false);
            }catch (Throwable ex) {
                AdLogEvent.DEVELOP.log(ex);
            }
            // 显示网站title
            try {
                i.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 1);
            }catch (Throwable ex) {
                AdLogEvent.DEVELOP.log(ex);
            }

            // Used as is if the display metrics cannot be read; otherwise half the pixel height,
            // truncated, e.g. 2401 gives 1200.
            int screenH = 1000;
            try {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                int h = dm.heightPixels;
                screenH = (int) (h * 0.5);
            }catch (Exception ignored) {
            }

            // 半屏模式下设置初始高度
            if(openType == 1) {
                try {
                    builder.setInitialHeight(screenH, 0);
                }catch (Throwable ex) {
                    AdLogEvent.DEVELOP.log(ex);
                }
            }

            // 设置配色方案
            try {
                builder.setColorScheme(2);
            }catch (Throwable ex) {
                AdLogEvent.DEVELOP.log(ex);
            }

            CustomTabsIntent customTabsIntent = builder.build();
            Intent in = customTabsIntent.intent;
            if(openType == 1) {
                try {
                    // Written again on the built intent in mode 1, with the same screenH passed to
                    // setInitialHeight.
                    in.putExtra("androidx.browser.customtabs.extra.INITIAL_ACTIVITY_HEIGHT_IN_PIXEL", screenH);
                }catch (Throwable ex) {
                    AdLogEvent.DEVELOP.log(ex);
                }
            }

            String packageName = CustomTabsHelper.getPackageNameToUse(context);
            AdLogEvent.DEVELOP.log("packageName=" + packageName);
            // TextUtils.isEmpty is true for null or "", and either aborts before launch.
            if(!TextUtils.isEmpty(packageName))
                in.setPackage(packageName);
            else
                throw new SdkException(ACTION_NAME + "  not open " + uri + "   e = not support cct", 0);

            customTabsIntent.launchUrl(context, uri);
            AdLogEvent.DEVELOP.log("OPEN_CCT_BROWSER open uri=" + uri);
            return;
        }catch (SdkException se) {
            // Rethrown as is, so the Throwable branch below does not wrap the SdkExceptions thrown
            // above.
            throw se;
        }catch (Throwable e) {
            AdLogEvent.DEVELOP.log("OPEN_CCT_BROWSER open uri=" + uri + " e=" + e);
            // Other failures are logged and then wrapped, with the URI in the message and code 0.
            throw new SdkException(ErrorMessages.describe(e,
                    new StringBuilder(ACTION_NAME + "  not open ").append(uri).append("   e = ")), 0);
        }
    }
}
