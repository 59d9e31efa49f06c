/*
 * Glide request manager that hands out ImageRequestBuilder instances. as() creates each builder,
 * and Glide's asBitmap, asDrawable, asFile and load methods build through it, so each override
 * here can cast the result. Request options set on the manager are kept as GlideRequestOptions,
 * and options of any other kind are wrapped in one.
 */
package app.accounts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class ImageRequestManager extends RequestManager {
    public ImageRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode requestManagerTreeNode, Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    @Override
    public <ResourceType> ImageRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // Each builder shares this manager's glide instance and context, so its requests are tied
        // to this manager.
        return new ImageRequestBuilder<>(this.glide, this, resourceClass, this.context);
    }

    @Override
    public ImageRequestBuilder<Bitmap> asBitmap() {
        return (ImageRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public ImageRequestBuilder<Drawable> asDrawable() {
        return (ImageRequestBuilder<Drawable>) super.asDrawable();
    }

    public ImageRequestBuilder<File> asFile() {
        return (ImageRequestBuilder<File>) super.asFile();
    }

    @Override
    protected void setRequestOptions(RequestOptions requestOptions) {
        if (requestOptions instanceof GlideRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            // Copies the given options onto a fresh GlideRequestOptions, so the stored options are
            // of that type in both branches.
            super.setRequestOptions(new GlideRequestOptions().apply(requestOptions));
        }
    }

    @Override
    public ImageRequestBuilder<Drawable> load(String string) {
        // Built from asDrawable(), so the result is typed to Drawable.
        return (ImageRequestBuilder<Drawable>) super.load(string);
    }

    @Override
    public ImageRequestBuilder<Drawable> load(Uri uri) {
        // Uri loads also go through asDrawable, as the string overload does.
        return (ImageRequestBuilder<Drawable>) super.load(uri);
    }


}
