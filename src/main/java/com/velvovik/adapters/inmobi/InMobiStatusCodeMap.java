/*
 * Builds a table once, at class initialization, indexed by InMobi StatusCode ordinal, so a switch
 * can branch on small numbers. The eight listed codes get the values 1 to 8 in the order written,
 * and every other code keeps 0. Each store sits in its own try block, so a constant missing from
 * the loaded SDK raises NoSuchFieldError only for that entry and leaves the other entries filled.
 */
package com.velvovik.adapters.inmobi;

import com.inmobi.ads.InMobiAdRequestStatus;

public abstract class InMobiStatusCodeMap {
    public static final int[] $SwitchMap$com$inmobi$ads$InMobiAdRequestStatus$StatusCode;

    static {
        // The array is sized from values().length at runtime, so every ordinal of the loaded enum
        // falls inside it. For example, NO_FILL maps to 1 and AD_NO_LONGER_AVAILABLE maps to 8.
        int[] statusCodes = new int[InMobiAdRequestStatus.StatusCode.values().length];
        try {
            statusCodes[InMobiAdRequestStatus.StatusCode.NO_FILL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            statusCodes[InMobiAdRequestStatus.StatusCode.NETWORK_UNREACHABLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            statusCodes[InMobiAdRequestStatus.StatusCode.REQUEST_INVALID.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            statusCodes[InMobiAdRequestStatus.StatusCode.MISSING_REQUIRED_DEPENDENCIES.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            statusCodes[InMobiAdRequestStatus.StatusCode.MONETIZATION_DISABLED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            statusCodes[InMobiAdRequestStatus.StatusCode.CALLED_FROM_WRONG_THREAD.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            statusCodes[InMobiAdRequestStatus.StatusCode.CONFIGURATION_ERROR.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            statusCodes[InMobiAdRequestStatus.StatusCode.AD_NO_LONGER_AVAILABLE.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$inmobi$ads$InMobiAdRequestStatus$StatusCode = statusCodes;
    }
}
