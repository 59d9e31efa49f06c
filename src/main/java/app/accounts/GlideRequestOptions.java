package app.accounts;

import c.b.a.s.a_2;

/**
 * Each override delegates to the base method and casts the result back to this type, so chained
 * calls keep GlideRequestOptions. The cast throws if the base returns a different instance type.
 */
public final class GlideRequestOptions extends c.b.a.s.e_2 implements Cloneable {
  @Override
  public a_2 b(boolean frameOption) {
    return (GlideRequestOptions) super.b(frameOption);
  }

  /**
   * The only override that sets the inherited flag itself and returns this, without calling super.
   */
  @Override
  public a_2 c() {
    u_2 = true;
    return this;
  }

  @Override
  public a_2 clone() {
    return (GlideRequestOptions) super.clone();
  }

  @Override
  public a_2 d() {
    return (GlideRequestOptions) super.d();
  }

  @Override
  public a_2 e() {
    return (GlideRequestOptions) super.e();
  }

  @Override
  public a_2 g() {
    return (GlideRequestOptions) super.g();
  }

  @Override
  public a_2 a(c.b.a.o.o.k strategy) {
    return (GlideRequestOptions) super.a(strategy);
  }

  @Override
  public a_2 b() {
    return (GlideRequestOptions) super.b();
  }

  @Override
  public a_2 a(c.b.a.g_2 priority) {
    return (GlideRequestOptions) super.a(priority);
  }

  @Override
  public a_2 a(boolean isCacheable) {
    return (GlideRequestOptions) super.a(isCacheable);
  }

  @Override
  public a_2 a(int width, int height) {
    return (GlideRequestOptions) super.a(width, height);
  }

  @Override
  public a_2 a(c.b.a.o.f_2 signature) {
    return (GlideRequestOptions) super.a(signature);
  }

  @Override
  public a_2 a(c.b.a.o.h_2 option, Object value) {
    return (GlideRequestOptions) super.a(option, value);
  }

  @Override
  public a_2 a(Class resourceClass) {
    return (GlideRequestOptions) super.a(resourceClass);
  }

  @Override
  public a_2 a(c.b.a.o.q.c.l transformation) {
    return (GlideRequestOptions) super.a(transformation);
  }

  @Override
  public GlideRequestOptions a(a_2<?> options) {
    return (GlideRequestOptions) super.a(options);
  }
}
