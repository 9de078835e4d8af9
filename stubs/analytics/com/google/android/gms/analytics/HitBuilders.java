/*
 * Stand-in for Google Analytics' hit builders: an event hit is the map of its fields.
 */
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class HitBuilders {
    public static class EventBuilder {
        private final Map<String, String> mFields = new LinkedHashMap<>();

        public EventBuilder(String category, String action) {
            mFields.put("&t", "event");
            mFields.put("&ec", category);
            mFields.put("&ea", action);
        }

        public Map<String, String> build() {
            return new LinkedHashMap<>(mFields);
        }
    }
}
