/*
 * Mutable holder that pairs a state type with a change listener and a map of extra values.
 */
package com.vallania.sdk.flow.model;

import java.util.HashMap;

public final class ComponentIntermediateState {
    public String type;
    public StateListener callback;
    /**
     * Final reference, but callers may add or remove entries freely.
     */
    public final HashMap<String, Object> extras = new HashMap<>();

    @Override
    public String toString() {
        return "ComponentIntermediateState{type='null', progress=null, message='null'}";
    }
}
