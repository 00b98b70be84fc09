/*
 * Holds process-wide static state: AdActivity instances keyed by broadcast identifier between
 * onCreate and onDestroy, plus a counter starting at zero.
 */
package com.vallania.sdk.flow.components;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Registry for AdActivity instances
 */
public class AdActivityRegistry {
    public static final ConcurrentHashMap activities = new ConcurrentHashMap<>();
    public static final AtomicLong idCounter = new AtomicLong(0L);
}
