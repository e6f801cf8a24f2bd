/* Stand-in for Google Analytics' HitBuilders: build the parameter map of a hit. */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    static class HitBuilder {
        final Map<String, String> map = new HashMap<>();

        HitBuilder(String type) {
            map.put("&t", type);
        }

        public Map<String, String> build() {
            return new HashMap<>(map);
        }
    }

    public static class AppViewBuilder extends HitBuilder {
        public AppViewBuilder() {
            super("screenview");
        }
    }

    public static class EventBuilder extends HitBuilder {
        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) { map.put("&ec", category); return this; }
        public EventBuilder setAction(String action) { map.put("&ea", action); return this; }
        public EventBuilder setLabel(String label) { map.put("&el", label); return this; }
        public EventBuilder setValue(long value) { map.put("&ev", Long.toString(value)); return this; }
    }
}
