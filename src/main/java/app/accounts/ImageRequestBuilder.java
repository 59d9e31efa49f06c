/*
 * Narrows Glide's request builder so that chained option calls keep returning ImageRequestBuilder
 * instead of the base RequestBuilder type. Each override calls the superclass method and casts the
 * result. The casts hold because these Glide builder methods return the same object, or, for
 * clone, a copy of the same runtime class. ImageRequestManager also creates its builders as this
 * type through its as() override.
 */
package app.accounts;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * Request builder whose option methods return this builder type.
 */
public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Passes everything on to RequestBuilder; transcodeCLass is the resource type the request
     * finally yields, such as Drawable or Bitmap.
     */
    public ImageRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeCLass, Context context) {
        super(glide, requestManager, transcodeCLass, context);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return (ImageRequestBuilder) super.diskCacheStrategy(strategy);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> useAnimationPool(boolean flag) {
        return (ImageRequestBuilder) super.useAnimationPool(flag);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> centerCrop() {
        return (ImageRequestBuilder) super.centerCrop();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> circleCrop() {
        return (ImageRequestBuilder) super.circleCrop();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> fitCenter() {
        return (ImageRequestBuilder) super.fitCenter();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> priority(Priority priority) {
        return (ImageRequestBuilder) super.priority(priority);
    }

    /**
     * With true, the loaded resource is neither read from nor put into Glide's memory cache; the
     * disk cache is governed separately by diskCacheStrategy.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> skipMemoryCache(boolean flag) {
        return (ImageRequestBuilder) super.skipMemoryCache(flag);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> override(int width, int height) {
        // Fixes the decode target to width by height pixels instead of the size measured from the
        // target view.
        return (ImageRequestBuilder) super.override(width, height);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> clone() {
        // The copy carries its own options, so changing options on it leaves this builder as it
        // was.
        return (ImageRequestBuilder) super.clone();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> signature(Key key) {
        return (ImageRequestBuilder) super.signature(key);
    }

    @Override
    public <Y> ImageRequestBuilder<TranscodeType> set(Option<Y> option, Y value) {
        // Stores one typed option value in the request options; the generic Y ties the value's
        // type to the option's type.
        return (ImageRequestBuilder) super.set(option, value);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> decode(Class<?> resourceClass) {
        return (ImageRequestBuilder) super.decode(resourceClass);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> downsample(DownsampleStrategy strategy) {
        return (ImageRequestBuilder) super.downsample(strategy);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(Uri uri) {
        // The model setters hand the model to super and keep this builder type; all four
        // overloads must stay in step.
        return (ImageRequestBuilder) super.load(uri);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(Object model) {
        return (ImageRequestBuilder) super.load(model);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(String model) {
        return (ImageRequestBuilder) super.load(model);
    }

    /**
     * Sets the string model to load and returns this builder.
     */
    public ImageRequestBuilder<TranscodeType> loadFromString(String model) {
        // Does the same as load(String) under a separate name, and returns this builder type
        // without an override.
        return (ImageRequestBuilder) super.load(model);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> options) {
        // Merges the given options onto this builder's own options; options set later in the chain
        // win over earlier ones.
        return (ImageRequestBuilder) super.apply(options);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> listener) {
        super.listener(listener);
        // Returns this directly instead of casting, since super registers the listener on this
        // same object.
        return this;
    }

    @Deprecated
    public ImageRequestBuilder<TranscodeType> transforms(Transformation<Bitmap>... transformations) {
        // All transformations are combined into one MultiTransformation and passed on together with true.
        return (ImageRequestBuilder) super.transforms(transformations);
    }


}
