/*
 * Checks once whether the androidx Custom Tabs client class can be loaded. The result is cached in
 * a volatile field guarded by double-checked locking, so later calls return it without taking the
 * lock.
 */
package com.vallania.sdk.base.common.cct;

import com.vallania.sdk.base.common.logging.VallaniaLog.AdLogEvent;

/**
 * 
 * 检测 androidx.browser.customtabs.CustomTabsClient 类是否能通过当前类的类加载器加载（为空时使用系统类加载器）
 * */
public final class AndroidxBrowserAvailability {
    private AndroidxBrowserAvailability() {
    }

    private static final String CUSTOM_TABS_CLIENT_CLASS = "androidx.browser.customtabs.CustomTabsClient";
    /**
     * Null means not checked yet; true or false is the cached answer.
     */
    private static volatile Boolean available;

    public static boolean isAvailable(){
        // Fast path: the volatile field is read once, with no lock, after the first check.
        Boolean value = available;
        if(value != null) {
            return value;
        }
        synchronized (AndroidxBrowserAvailability.class) {
            // Checked again under the lock, so only one thread does the lookup when several race.
            if(available == null) {
                available = loadCustomTabsClientClass();
                AdLogEvent.DEVELOP.log("    >> AndroidxBrowserAvailability =" + available);
            }
            value = available;
        }
        return value;
    }

    private static boolean loadCustomTabsClientClass() {
        try {
            ClassLoader cl = AndroidxBrowserAvailability.class.getClassLoader();
            if(cl == null) {
                cl = ClassLoader.getSystemClassLoader();
            }
            // Passing false finds the class without running its static initializer. Any Throwable
            // yields false, and false is cached too, so the lookup is never retried.
            Class.forName(CUSTOM_TABS_CLIENT_CLASS, false, cl);
            return true;
        }catch (Throwable ignored) {
            // The class doesn't exist.
        }
        return false;
    }
}
