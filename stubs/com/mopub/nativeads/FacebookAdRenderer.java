package com.mopub.nativeads;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for MoPub's Facebook mediation adapter (not served by any registry): a renderer and
 * its view binder, kept and never used (no native ad ever loads).
 */
public class FacebookAdRenderer implements MoPubAdRenderer {

    public final FacebookViewBinder viewBinder;

    public FacebookAdRenderer(FacebookViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    public static class FacebookViewBinder {

        public final int layoutId;
        public final Map<String, Integer> ids;

        FacebookViewBinder(int layoutId, Map<String, Integer> ids) {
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

            public Builder mediaViewId(int id) { return put("mediaView", id); }

            public Builder adIconViewId(int id) { return put("adIconView", id); }

            public Builder adChoicesRelativeLayoutId(int id) { return put("adChoicesRelativeLayout", id); }

            public Builder callToActionId(int id) { return put("callToAction", id); }

            public FacebookViewBinder build() {
                return new FacebookViewBinder(layoutId, ids);
            }
        }
    }
}
