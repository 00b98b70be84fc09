/*
 * Groups style items by category and then by string key, and can copy itself so that edits to the
 * copy never touch the original maps. copy rebuilds each inner map and copies every item through
 * its own copy method.
 */
package com.vallania.sdk.flow.components.video.template.style.model;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public final class StyleMap {

    /**
     * EnumMap keeps categories in enum declaration order; categories with no entries are simply
     * absent.
     */
    public final EnumMap<StyleCategory, Map<String, StyleItem>> styles = new EnumMap<>(StyleCategory.class);

    /**Creates a copy in which each style entry is copied as well.*/
    public final StyleMap copy() {
        final StyleMap newStyleMap = new StyleMap();

        for (Map.Entry<StyleCategory, Map<String, StyleItem>> entry : styles.entrySet()) {
            // A fresh HashMap per category, so the copy never shares an inner map with the
            // original.
            final Map<String, StyleItem> styleCopy = new HashMap<>();

            for (Map.Entry<String, StyleItem> s : entry.getValue().entrySet()) {
                final StyleItem style = s.getValue();
                // Null items stay null in the copy instead of failing on copy().
                final StyleItem clone = style != null ? style.copy() : null;
                styleCopy.put(s.getKey(), clone);
            }

            newStyleMap.styles.put(entry.getKey(), styleCopy);
        }

        return newStyleMap;
    }
}
