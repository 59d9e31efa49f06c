package app.accounts;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import c.b.a.s.a_2;

/**
 * Request builder whose option methods return this builder type.
 */
public class ImageRequestBuilder<TranscodeType> extends c.b.a.j<TranscodeType> implements Cloneable {

    public ImageRequestBuilder(c.b.a.c_2 glide, c.b.a.k requestManager, Class<TranscodeType> transcodeCLass, Context context) {
        super(glide, requestManager, transcodeCLass, context);
    }

    @Override
    public a_2 a(c.b.a.o.o.k strategy) {
        // Each override keeps the base behaviour and only casts the result; if super ever returned
        // another type, the cast would throw ClassCastException.
        return (ImageRequestBuilder) super.a(strategy);
    }

    @Override
    public a_2 b(boolean flag) {
        return (ImageRequestBuilder) super.b(flag);
    }

    @Override
    public a_2 d() {
        return (ImageRequestBuilder) super.d();
    }

    @Override
    public a_2 e() {
        return (ImageRequestBuilder) super.e();
    }

    @Override
    public a_2 g() {
        return (ImageRequestBuilder) super.g();
    }

    @Override
    public a_2 a(c.b.a.g_2 priority) {
        return (ImageRequestBuilder) super.a(priority);
    }

    @Override
    public a_2 a(boolean flag) {
        return (ImageRequestBuilder) super.a(flag);
    }

    @Override
    public a_2 a(int width, int height) {
        return (ImageRequestBuilder) super.a(width, height);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> clone() {
        return (ImageRequestBuilder) super.clone();
    }

    @Override
    public a_2 a(c.b.a.o.f_2 key) {
        return (ImageRequestBuilder) super.a(key);
    }

    @Override
    public a_2 a(c.b.a.o.h_2 option, Object value) {
        return (ImageRequestBuilder) super.a(option, value);
    }

    @Override
    public a_2 a(Class resourceClass) {
        return (ImageRequestBuilder) super.a(resourceClass);
    }

    @Override
    public a_2 a(c.b.a.o.q.c.l strategy) {
        return (ImageRequestBuilder) super.a(strategy);
    }

    @Override
    public c.b.a.j a(Uri uri) {
        // The model setters assign G and J directly and return this without calling super; all
        // four overloads must stay in step.
        G = uri;
        J = true;
        return this;
    }

    @Override
    public c.b.a.j a(Object model) {
        G = model;
        J = true;
        return this;
    }

    @Override
    public c.b.a.j a(String model) {
        G = model;
        J = true;
        return this;
    }

    /**
     * Sets the string model to load and returns this builder.
     */
    public ImageRequestBuilder<TranscodeType> loadFromString(String model) {
        G = model;
        J = true;
        return this;
    }

    @Override
    public c.b.a.j a_6(a_2 options) {
        return (ImageRequestBuilder) super.a_6(options);
    }

    @Override
    public a_2 a(a_2 options) {
        // Delegates to a_6, so both option overloads behave the same.
        return (ImageRequestBuilder) super.a_6(options);
    }

    @Override
    public c.b.a.j a(c.b.a.s.d_2 listener) {
        // Returns this rather than super's result so callers keep the builder type.
        super.a(listener);
        return this;
    }

    @Deprecated
    public ImageRequestBuilder<TranscodeType> a(c.b.a.o.m<Bitmap>... transformations) {
        // All transformations are combined into one c.b.a.o.g_2 and passed on together with true.
        return (ImageRequestBuilder) a(new c.b.a.o.g_2(transformations), true);
    }


}
