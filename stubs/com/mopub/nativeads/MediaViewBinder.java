package com.mopub.nativeads;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the MoPub SDK (not served by any registry): the layout and view ids of a native ad
 * with a media view, kept and unused (no native ad ever loads).
 */
public class MediaViewBinder {

    public final int layoutId;
    public final Map<String, Integer> ids;

    MediaViewBinder(int layoutId, Map<String, Integer> ids) {
        this.layoutId = layoutId;
        this.ids = ids;
    }

    public static class Builder {
        private final int layoutId;
        private final Map<String, Integer> ids = new HashMap<>();

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder addExtra(String name, int id) {
            ids.put(name, id);
            return this;
        }

        public Builder mediaLayoutId(int id) { return addExtra("mediaLayout", id); }

        public Builder iconImageId(int id) { return addExtra("iconImage", id); }

        public Builder titleId(int id) { return addExtra("title", id); }

        public Builder textId(int id) { return addExtra("text", id); }

        public Builder callToActionId(int id) { return addExtra("callToAction", id); }

        public Builder privacyInformationIconImageId(int id) { return addExtra("privacyInformationIconImage", id); }

        public MediaViewBinder build() {
            return new MediaViewBinder(layoutId, ids);
        }
    }
}
