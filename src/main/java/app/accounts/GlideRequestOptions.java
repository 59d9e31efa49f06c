/*
 * Subclass of Glide's RequestOptions that re-declares the chaining methods with this class as
 * their return type. Each override only calls the inherited method and casts its result. A chain
 * such as new GlideRequestOptions().centerCrop().override(100, 100) therefore stays typed as
 * GlideRequestOptions to its end. All option behaviour comes from the superclass.
 */
package app.accounts;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class GlideRequestOptions extends RequestOptions implements Cloneable {
  @Override
  public GlideRequestOptions useAnimationPool(boolean frameOption) {
    return (GlideRequestOptions) super.useAnimationPool(frameOption);
  }

  /**
   * Locks the options (sets the inherited flag) and returns this.
   */
  @Override
  public GlideRequestOptions lock() {
    return (GlideRequestOptions) super.lock();
  }

  /**
   * The cast relies on the inherited clone returning an object of the same runtime class, as
   * Object.clone does; changes to the copy leave this object as it was.
   */
  @Override
  public GlideRequestOptions clone() {
    return (GlideRequestOptions) super.clone();
  }

  @Override
  public GlideRequestOptions centerCrop() {
    return (GlideRequestOptions) super.centerCrop();
  }

  @Override
  public GlideRequestOptions circleCrop() {
    return (GlideRequestOptions) super.circleCrop();
  }

  @Override
  public GlideRequestOptions fitCenter() {
    return (GlideRequestOptions) super.fitCenter();
  }

  @Override
  public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
    return (GlideRequestOptions) super.diskCacheStrategy(strategy);
  }

  /**
   * Like every override here, the cast assumes the inherited method returns this object or a copy
   * of it; a result whose runtime class is plain RequestOptions would throw ClassCastException.
   */
  @Override
  public GlideRequestOptions autoClone() {
    return (GlideRequestOptions) super.autoClone();
  }

  @Override
  public GlideRequestOptions priority(Priority priority) {
    return (GlideRequestOptions) super.priority(priority);
  }

  @Override
  public GlideRequestOptions skipMemoryCache(boolean isCacheable) {
    return (GlideRequestOptions) super.skipMemoryCache(isCacheable);
  }

  @Override
  public GlideRequestOptions override(int width, int height) {
    return (GlideRequestOptions) super.override(width, height);
  }

  @Override
  public GlideRequestOptions signature(Key signature) {
    return (GlideRequestOptions) super.signature(signature);
  }

  /**
   * Generic over the option's value type Y, so the compiler checks that the value fits the Option
   * it is stored under.
   */
  @Override
  public <Y> GlideRequestOptions set(Option<Y> option, Y value) {
    return (GlideRequestOptions) super.set(option, value);
  }

  @Override
  public GlideRequestOptions decode(Class<?> resourceClass) {
    return (GlideRequestOptions) super.decode(resourceClass);
  }

  @Override
  public GlideRequestOptions downsample(DownsampleStrategy transformation) {
    return (GlideRequestOptions) super.downsample(transformation);
  }

  /**
   * Merges the given options into this one and keeps the subclass type for further chaining.
   */
  @Override
  public GlideRequestOptions apply(BaseRequestOptions<?> options) {
    return (GlideRequestOptions) super.apply(options);
  }
}
