/*
 * Supplies the device, network, app and SDK values that SdkContext asks for. App ID and extras
 * come from InitConfig, config and app details from ConfigManager, identifiers, network type and
 * flags from system utility calls made on each read, and the remaining fields are returned as
 * stored. The version code is looked up lazily and then kept.
 */
package com.talmevex.adsdk.controller.request;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.talmevex.adsdk.api.InitConfig;
import com.talmevex.adsdk.base.common.AppInfo;
import com.talmevex.adsdk.base.common.SdkContext;
import com.talmevex.adsdk.base.common.app.InstallSource;
import com.talmevex.adsdk.base.common.global.GlobalInfo;
import com.talmevex.adsdk.base.common.system.DeviceUtils;
import com.talmevex.adsdk.base.common.system.NetworkUtils;
import com.talmevex.adsdk.base.common.utils.AdExtras;
import com.talmevex.adsdk.base.common.utils.AppUtils;
import com.talmevex.adsdk.base.common.utils.UrlUtils;
import com.talmevex.adsdk.controller.config.ConfigManager;

/**
 * 设备信息收集器
 * <p>
 * 提供广告请求所需的设备、网络、应用及 SDK 配置信息。
 */
public final class DeviceInfo implements SdkContext {
    @NonNull
    final Context context;
    /**
     * Public and non-final, so the app ID and extras follow whichever InitConfig is assigned here
     * at the time of the call.
     */
    @NonNull
    public InitConfig initConfig;
    public int orientation;
    public String userAgent;

    /**
     * Package-private values read by the getters below; nothing in this class assigns them, so
     * each holds null or 0 until set.
     */
    String androidId;
    String brand;
    String carrier;
    long lastUpdateTime;
    int networkType;
    String model;
    String manufacturer;
    private long lastCheckTime = 0;
    private long versionCode = 0;
    long startTime;
    String timezone;
    String sdkToken;
    String sessionId;
    String product;
    String locale;
    int apiLevel;
    @NonNull
    private final ConfigManager configManager;
    int retryCount;

    public DeviceInfo(@NonNull Context context, @NonNull InitConfig initConfig,
                      @NonNull ConfigManager configManager) {
        this.context = context;
        this.initConfig = initConfig;
        this.configManager = configManager;
    }

    @NonNull
    @Override
    public String getAppId() {
        return initConfig.getAppId();
    }

    @NonNull
    @Override
    public Object getExtra(String key) {
        return initConfig.getExtra(key);
    }

    @Override
    public String getManufacturer() {
        return manufacturer;
    }

    @Override
    public String getModel() {
        return model;
    }

    @Override
    public int getApiLevel() {
        return apiLevel;
    }

    @Override
    public String getOsName() {
        // OS name is a constant and OS version is read from Build on each call, not from a stored
        // field.
        return "android";
    }

    @Override
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getLocale() {
        return locale;
    }

    @Override
    public String getTimezone() {
        return timezone;
    }

    @Override
    public String getCarrier() {
        return carrier;
    }

    @Override
    public String getBrand() {
        return brand;
    }

    @Override
    public String getProduct() {
        return product;
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    public String getNetworkTypeName() {
        // Queries the live network type on each call rather than the networkType field; for
        // example 3 yields "wifi", and any unlisted code, 0 included, yields "unknown".
        switch (NetworkUtils.getNetworkType(context)) {
            case 1:
                return "2g";
            case 2:
                return "3g";
            case 3:
                return "wifi";
            case 4:
                return "4g";
            case 5:
                return "5g";
            default:
                return "unknown";
        }
    }

    @Override
    public String getBuildInfo() {
        // Build info is URL-encoded before it is returned, as are both device IDs below.
        return UrlUtils.encode(AppUtils.getBuildInfo());
    }

    @Override
    public String getConfigVersion() {
        return configManager.getConfigVersion();
    }

    @Override
    public String getSdkVersion() {
        // Fixed SDK version string, independent of configuration.
        return "1.2.0.2";
    }

    @Override
    public String getAppVersion() {
        AppInfo appInfo = configManager.getAppInfo();
        // Falls back to an empty string when ConfigManager has no app info; the extra-app getters
        // below do the same with getExtraAppInfo.
        return (null != appInfo) ? appInfo.version : "";
    }

    @NonNull
    @Override
    public String getAppName() {
        AppInfo appInfo = configManager.getAppInfo();
        return (null != appInfo) ? appInfo.name : "";
    }

    @Override
    public String getInstallSource() {
        return InstallSource.get(context);
    }

    @Override
    public String getGlobalId() {
        return GlobalInfo.getId();
    }

    @Override
    public String getConfigId() {
        return configManager.getConfigId();
    }

    @Override
    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    @Override
    public long readExtras() {
        // Read from AdExtras on every call; nothing is kept here.
        return AdExtras.read(context);
    }

    @Override
    public String getReserved() {
        return "";
    }

    @Override
    public String getPrimaryId() {
        return UrlUtils.encode(DeviceUtils.getPrimaryId(context));
    }

    @Override
    public String getSecondaryId() {
        return UrlUtils.encode(DeviceUtils.getSecondaryId(context));
    }

    @Override
    public String getSdkToken() {
        return sdkToken;
    }

    @Override
    public long getVersionCode() {
        // 0 means not yet looked up: the first call stores the package's version code, and a
        // failed lookup stores -1 so later calls return -1 without retrying; a real version code
        // of 0 is looked up again on each call.
        if (0 == versionCode) {
            try {
                versionCode = AppUtils.getVersionCode(context, context.getPackageName());
            } catch (Exception e) {
                versionCode = -1;
            }
        }
        return versionCode;
    }

    @NonNull
    @Override
    public String getExtraAppVersion() {
        AppInfo appInfo = configManager.getExtraAppInfo();
        return (null != appInfo) ? appInfo.version : "";
    }

    @NonNull
    @Override
    public String getExtraAppName() {
        AppInfo appInfo = configManager.getExtraAppInfo();
        return (null != appInfo) ? appInfo.name : "";
    }

    @NonNull
    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public boolean isDeviceFlagged() {
        // Delegates to DeviceUtils on each call; the result is not cached.
        return DeviceUtils.isFlagged(context);
    }
}
