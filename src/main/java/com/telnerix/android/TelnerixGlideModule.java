package com.telnerix.android;

import com.bumptech.glide.module.AppGlideModule;

public final class TelnerixGlideModule extends AppGlideModule { }
