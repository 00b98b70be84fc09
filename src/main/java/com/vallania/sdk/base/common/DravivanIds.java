/*
 * A plain mutable holder for an ad unit id, a cache flag and a bid token, read and written through
 * getters and setters.
 */
package com.vallania.sdk.base.common;

import androidx.annotation.Keep;

/**
 * 这部分代码不能混淆
 */
@Keep
public class DravivanIds {

    /**
     * Keeps its default of "aa" unless the four-argument constructor or setBidToken replaces it.
     */
    private String bidToken ="aa";
    private boolean isCache = false;
    private String unitId;

    /**
     * Leaves bidToken at its default value.
     */
    public DravivanIds(boolean isCache, String unitId, String extNr) {
        this.isCache = isCache;
        this.unitId = unitId;
    }

    public DravivanIds(String bidToken, boolean isCache, String unitId, String extNr) {
        this.bidToken = bidToken;
        this.isCache = isCache;
        this.unitId = unitId;
    }

    public DravivanIds() {
    }

    public String getBidToken() {
        return bidToken;
    }

    public void setBidToken(String bidToken) {
        this.bidToken = bidToken;
    }

    public boolean isCache() {
        return isCache;
    }

    public void setCache(boolean cache) {
        isCache = cache;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }
}
