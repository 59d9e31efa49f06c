package com.mopub.nativeads;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the MoPub SDK (not served by any registry): what its view binders share, a native
 * ad's layout and its view ids by name, kept and unused (no native ad ever loads).
 */
class AdBinding {

    final int layoutId;
    final Map<String, Integer> ids;

    AdBinding(Builder<?> builder) {
        layoutId = builder.layoutId;
        ids = builder.ids;
    }

    @SuppressWarnings("unchecked")
    abstract static class Builder<B extends Builder<B>> {
        final int layoutId;
        final Map<String, Integer> ids = new HashMap<>();

        Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        B put(String name, int id) {
            ids.put(name, id);
            return (B) this;
        }

        public B titleId(int id) { return put("title", id); }

        public B textId(int id) { return put("text", id); }

        public B callToActionId(int id) { return put("callToAction", id); }
    }
}
