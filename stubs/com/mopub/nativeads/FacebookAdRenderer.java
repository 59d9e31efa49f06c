package com.mopub.nativeads;

/**
 * Stand-in for MoPub's Facebook mediation adapter (not served by any registry): a renderer and
 * its view binder, kept and never used (no native ad ever loads).
 */
public class FacebookAdRenderer implements MoPubAdRenderer {

    public final FacebookViewBinder viewBinder;

    public FacebookAdRenderer(FacebookViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    public static class FacebookViewBinder extends AdBinding {

        FacebookViewBinder(Builder builder) {
            super(builder);
        }

        public static class Builder extends AdBinding.Builder<Builder> {
            public Builder(int layoutId) { super(layoutId); }

            public Builder mediaViewId(int id) { return put("mediaView", id); }

            public Builder adIconViewId(int id) { return put("adIconView", id); }

            public Builder adChoicesRelativeLayoutId(int id) { return put("adChoicesRelativeLayout", id); }

            public FacebookViewBinder build() { return new FacebookViewBinder(this); }
        }
    }
}
