/*
 * Request manager whose factories all hand out GlideRequestBuilder objects. a(Class) creates one
 * from this manager and its b_4 and c fields, and the Bitmap, Drawable and File entry points call
 * it with a fixed resource class. Bitmap requests get q.a applied, File requests get the shared
 * g.a_5 options, String loads go through the Drawable builder, and a(g) stores options in k.
 */
package app.image.glide.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import b.c.a.d.i;
import b.c.a.d.o;
import app.image.glide.e_2;
import b.c.a.g.g;
import app.image.glide.n;
import app.image.glide.q;

import java.io.File;

public class GlideRequestManager extends q {

    public GlideRequestManager(e_2 glide,
                               i lifecycle,
                               o requestTracker,
                               Context context) {
        super(glide, lifecycle, requestTracker, context);
    }

    @Override
    public n a(Class resourceClass) {
        return new GlideRequestBuilder(b_4, this, resourceClass, c);
    }

    @Override
    public n c() {
        return (GlideRequestBuilder) a(Bitmap.class).a(q.a);
    }

    @Override
    public n d() {
        return (GlideRequestBuilder) a(Drawable.class);
    }

    @Override
    public n e() {
        n builder = a(File.class);
        // g.a_5 is a static field, so it is built on the first File request and reused by every
        // later one.
        if (g.a_5 == null) {
            g.a_5 = new g().a(true).a();
        }
        return (GlideRequestBuilder) builder.a(g.a_5);
    }

    @Override
    public n a(String string) {
        return (GlideRequestBuilder) d().a(string);
    }

    @Override
    public void a(g requestOptions) {
        // Options that are already a RequestOptionsImpl are used as they are; any other options
        // are merged into a new RequestOptionsImpl. k holds the result of clone() then a(), and
        // because a() sets w on that clone, later setters called on k act on clones and leave k
        // unchanged. a() throws IllegalStateException if the clone has u set but w clear.
        this.k = (requestOptions instanceof RequestOptionsImpl ? requestOptions : new RequestOptionsImpl().a(requestOptions)).clone().a();
    }
}
