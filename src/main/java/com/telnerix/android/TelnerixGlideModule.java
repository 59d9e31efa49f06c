/*
 * Empty AppGlideModule whose annotation has Glide generate the app's API with default settings.
 */
package com.telnerix.android;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public final class TelnerixGlideModule extends AppGlideModule { }
