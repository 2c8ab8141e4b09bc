/*
 * Request builder that keeps its own type through chained calls: every override either returns
 * this or casts the inherited result, so a chain that starts with a GlideRequestBuilder stays with
 * it.
 */
package app.image.glide.config;

import android.content.Context;

import app.image.glide.e_2;
import b.c.a.g.g;
import app.image.glide.n;
import app.image.glide.q;

public class GlideRequestBuilder<TranscodeType> extends n<TranscodeType> implements Cloneable {

    public GlideRequestBuilder(e_2 glide,
                               q requestManager,
                               Class<TranscodeType> transcodeClass,
                               Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public n a(g requestOptions) {
        a.c.b.a.a.a_2.a(requestOptions, "Argument must not be null");
        // f is replaced by the result of passing requestOptions to a(), and this builder is
        // returned rather than a new one.
        this.f = a().a(requestOptions);
        return this;
    }

    @Override
    public n clone_2() {
        // Both clone methods go through super.clone_2 and cast the result, so a result of any
        // other type throws ClassCastException.
        return (GlideRequestBuilder) super.clone_2();
    }

    @Override
    public Object clone() {
        return (GlideRequestBuilder) super.clone_2();
    }

    @Override
    public n a(Object model) {
        // Both load overloads hand the model to b and return this.
        b(model);
        return this;
    }

    @Override
    public n a(String string) {
        b(string);
        return this;
    }
}
