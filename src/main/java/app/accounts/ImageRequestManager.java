package app.accounts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;

public class ImageRequestManager extends c.b.a.k {
    public ImageRequestManager(c.b.a.c_2 glide, c.b.a.p.h_2 lifecycle, c.b.a.p.m requestManagerTreeNode, Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    @Override
    public c.b.a.j a(Class resourceClass) {
        // Every builder this manager creates is an ImageRequestBuilder, which is what lets the
        // casts in this class succeed.
        return new ImageRequestBuilder<>(this.b_4, this, resourceClass, this.c_4);
    }

    @Override
    public c.b.a.j b() {
        return (ImageRequestBuilder) this.a(Bitmap.class).a_6(c.b.a.k.m);
    }

    @Override
    public c.b.a.j c() {
        return (ImageRequestBuilder) super.c();
    }

    public ImageRequestBuilder<File> asFile() {
        c.b.a.j fileRequest = this.a(File.class);
        // The shared options instance is created on first use.
        if (c.b.a.s.e_2.B == null) {
            c.b.a.s.e_2.B = new c.b.a.s.e_2().a(true).b();
        }
        return (ImageRequestBuilder) fileRequest.a_6(c.b.a.s.e_2.B);
    }

    @Override
    public void a(c.b.a.s.e_2 requestOptions) {
        // Options are always stored as GlideRequestOptions; any other instance is wrapped first.
        if (requestOptions instanceof GlideRequestOptions) {
            super.a(requestOptions);
        } else {
            super.a(new GlideRequestOptions().a(requestOptions));
        }
    }

    public ImageRequestBuilder<Drawable> a(String string) {
        // Built from c(), so the result is typed to Drawable.
        return (ImageRequestBuilder) c().a(string);
    }

    public ImageRequestBuilder<Drawable> a(Uri uri) {
        return (ImageRequestBuilder) c().a(uri);
    }


}
