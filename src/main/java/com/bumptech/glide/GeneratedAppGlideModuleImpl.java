/*
 * Connects Glide's startup to the app's own Glide module. Options, component registration and the
 * manifest-parsing choice are all forwarded to one module instance made at construction. No
 * library module is excluded, and request managers come from a factory that always builds
 * ImageRequestManager.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import app.accounts.ImageRequestManager;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.telnerix.android.TelnerixGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * The part Glide's annotation processor generates for the app's @GlideModule: Glide finds it by
 * this class name, delegates to TelnerixGlideModule and builds every request manager as the
 * app's ImageRequestManager.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  private final TelnerixGlideModule appGlideModule;

  /**
   * The context argument is not used; the module is created without it.
   */
  public GeneratedAppGlideModuleImpl(Context context) {
    appGlideModule = new TelnerixGlideModule();
  }

  @Override
  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return appGlideModule.isManifestParsingEnabled();
  }

  @NonNull
  @Override
  Set<Class<?>> getExcludedModuleClasses() {
    // An empty set means no discovered library module is left out.
    return Collections.emptySet();
  }

  @NonNull
  @Override
  RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
    return new RequestManagerRetriever.RequestManagerFactory() {
      @NonNull
      @Override
      public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
          @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        // Every manager Glide builds here is an ImageRequestManager, which is what lets
        // GlideApp.with cast its result.
        return new ImageRequestManager(glide, lifecycle, treeNode, context);
      }
    };
  }
}
