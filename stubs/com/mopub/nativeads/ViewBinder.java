package com.mopub.nativeads;

/**
 * Stand-in for the MoPub SDK (not served by any registry): the layout and view ids of a native ad,
 * kept and unused (no native ad ever loads).
 */
public class ViewBinder extends AdBinding {

    ViewBinder(Builder builder) {
        super(builder);
    }

    public static class Builder extends AdBinding.Builder<Builder> {
        public Builder(int layoutId) { super(layoutId); }

        public Builder mainImageId(int id) { return put("mainImage", id); }

        public Builder iconImageId(int id) { return put("iconImage", id); }

        public Builder privacyInformationIconImageId(int id) { return put("privacyInformationIconImage", id); }

        public ViewBinder build() { return new ViewBinder(this); }
    }
}
