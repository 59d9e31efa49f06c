package com.mopub.nativeads;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the MoPub SDK (not served by any registry): the layout and view ids of a native ad,
 * kept and unused (no native ad ever loads).
 */
public class ViewBinder {

    public final int layoutId;
    public final Map<String, Integer> ids;

    ViewBinder(int layoutId, Map<String, Integer> ids) {
        this.layoutId = layoutId;
        this.ids = ids;
    }

    public static class Builder {
        private final int layoutId;
        private final Map<String, Integer> ids = new HashMap<>();

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        private Builder put(String name, int id) {
            ids.put(name, id);
            return this;
        }

        public Builder titleId(int id) { return put("title", id); }

        public Builder textId(int id) { return put("text", id); }

        public Builder mainImageId(int id) { return put("mainImage", id); }

        public Builder iconImageId(int id) { return put("iconImage", id); }

        public Builder callToActionId(int id) { return put("callToAction", id); }

        public Builder privacyInformationIconImageId(int id) { return put("privacyInformationIconImage", id); }

        public ViewBinder build() {
            return new ViewBinder(layoutId, ids);
        }
    }
}
