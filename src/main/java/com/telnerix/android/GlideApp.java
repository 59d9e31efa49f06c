/*
 * Returns Glide's request manager for a context, cast to ImageRequestManager. The cast holds
 * because the app's generated module builds only that type.
 */
package com.telnerix.android;

import android.content.Context;

import app.accounts.ImageRequestManager;

import com.bumptech.glide.Glide;

/** The app's entry to Glide: its requests are ImageRequestManagers (see GeneratedAppGlideModuleImpl). */
public final class GlideApp {
    private GlideApp() {
    }

    public static ImageRequestManager with(Context context) {
        return (ImageRequestManager) Glide.with(context);
    }
}
