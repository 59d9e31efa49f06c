package com.mopub.nativeads;

/**
 * Stand-in for the MoPub SDK (not served by any registry): the layout and view ids of a native ad
 * with a media view, kept and unused (no native ad ever loads).
 */
public class MediaViewBinder extends AdBinding {

    MediaViewBinder(Builder builder) {
        super(builder);
    }

    public static class Builder extends AdBinding.Builder<Builder> {
        public Builder(int layoutId) { super(layoutId); }

        public Builder addExtra(String name, int id) { return put(name, id); }

        public Builder mediaLayoutId(int id) { return put("mediaLayout", id); }

        public Builder iconImageId(int id) { return put("iconImage", id); }

        public Builder privacyInformationIconImageId(int id) { return put("privacyInformationIconImage", id); }

        public MediaViewBinder build() { return new MediaViewBinder(this); }
    }
}
