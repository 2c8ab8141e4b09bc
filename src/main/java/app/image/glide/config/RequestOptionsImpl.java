/*
 * Request options kept as fields plus a bit mask in b_4. Each setter writes its field, ORs in that
 * field's bit, calls g() and returns this. a(g) merges another options object by copying only the
 * fields whose bits it tests on that object's mask. Values stored in r through a(i, Object) carry
 * no bit and are merged through r.a instead. c() sets u, and a() sets w and then calls c(); once w
 * is set, every setter and the merge run on the object returned by clone() and return that object.
 */
package app.image.glide.config;

import b.c.a.c.d.a.h;
import b.c.a.c.d.a.j;
import b.c.a.c.d.a.p;
import b.c.a.c.i;
import b.c.a.c.m;
import b.c.a.g.g;

/**
 * 图片请求参数，开启自动复制后每次修改都作用于副本
 */
public final class RequestOptionsImpl extends g implements Cloneable {

    @Override
    public final RequestOptionsImpl a(g requestOptions) {
        // The caller must keep the returned object, because this object is left as it was.
        if (w) {
            return (RequestOptionsImpl) clone().a(requestOptions);
        }
        // Each block copies a field only when g.a passes for the argument's b_4 and that block's
        // bit. The bits match the setters below, for example 2 for c in a(float) and 8 for e in
        // a(priority).
        if (g.a(requestOptions.b_4, 2)) {
            this.c = requestOptions.c;
        }
        if (g.a(requestOptions.b_4, 262144)) {
            this.x = requestOptions.x;
        }

        if (g.a(requestOptions.b_4, 1048576)) {
            this.A = requestOptions.A;
        }

        if (g.a(requestOptions.b_4, 4)) {
            this.d = requestOptions.d;
        }
        if (g.a(requestOptions.b_4, 8)) {
            this.e = requestOptions.e;
        }
        if (g.a(requestOptions.b_4, 16)) {
            this.f = requestOptions.f;
        }
        if (g.a(requestOptions.b_4, 32)) {
            this.g_3 = requestOptions.g_3;
        }
        if (g.a(requestOptions.b_4, 64)) {
            this.h = requestOptions.h;
        }
        if (g.a(requestOptions.b_4, 128)) {
            this.i = requestOptions.i;
        }
        if (g.a(requestOptions.b_4, 256)) {
            this.j_2 = requestOptions.j_2;
        }
        // A single bit, 512 (0x200), covers both l and k, just as b(width, height) sets both under
        // 0x200.
        if (g.a(requestOptions.b_4, 512)) {
            this.l = requestOptions.l;
            this.k = requestOptions.k;
        }
        if (g.a(requestOptions.b_4, 1024)) {
            this.m = requestOptions.m;
        }
        if (g.a(requestOptions.b_4, 4096)) {
            this.t = requestOptions.t;
        }
        if (g.a(requestOptions.b_4, 8192)) {
            this.p_2 = requestOptions.p_2;
        }
        if (g.a(requestOptions.b_4, 16384)) {
            this.q = requestOptions.q;
        }
        if (g.a(requestOptions.b_4, 32768)) {
            this.v = requestOptions.v;
        }
        if (g.a(requestOptions.b_4, 65536)) {
            this.o = requestOptions.o;
        }
        if (g.a(requestOptions.b_4, 131072)) {
            this.n = requestOptions.n;
        }
        // putAll adds the argument's s entries to this object's s without removing keys that only
        // this object has. z is copied with them under bit 2048 (0x800).
        if (g.a(requestOptions.b_4, 2048)) {
            this.s.putAll(requestOptions.s);
            this.z = requestOptions.z;
        }
        if (g.a(requestOptions.b_4, 524288)) {
            this.y = requestOptions.y;
        }

        // If o is false after the copies, s is emptied and n is reset. Bits 0x800 (2048) and
        // 0x20000 (131072), the bits those fields are copied under, are cleared from this object's
        // mask before the argument's bits are added.
        if (!this.o) {
            this.s.clear();
            this.b_4 &= ~0x800;
            this.n = false;
            this.b_4 &= ~0x20000;
            this.z = true;
        }

        // The argument's bits are ORed in after the clearing above, so every bit set in
        // requestOptions.b_4 is set here afterwards.
        this.b_4 |= requestOptions.b_4;
        this.r.a(requestOptions.r);
        g();
        return this;
    }

    @Override
    public g b(int width, int height) {
        if (w) {
            return (RequestOptionsImpl) clone().b(width, height);
        }
        this.l = width;
        this.k = height;
        // Width and height are stored without checks; 0x200 is the bit the merge tests before
        // copying l and k together.
        this.b_4 |= 0x200;
        g();
        return this;
    }

    @Override
    public g d() {
        return (RequestOptionsImpl) b(j.b_4, new b.c.a.c.d.a.g());
    }

    @Override
    public g e() {
        return (RequestOptionsImpl) a(j.c, new h());
    }

    @Override
    public g f() {
        return (RequestOptionsImpl) a(j.a, new p());
    }

    @Override
    public g c() {
        // c() does not check w, so unlike the setters it always changes this object.
        this.u = true;
        return this;
    }

    @Override
    public g a() {
        // A fresh object passes (u and w both false) and ends with both true, and calling a()
        // again still passes because w is then true. It throws only when the object was locked
        // through c() alone, with u true and w false.
        if (u && !w) {
            throw new IllegalStateException("You cannot auto lock an already locked options object,"
                    + " try clone() first");
        }
        w = true;
        return (RequestOptionsImpl) c();
    }

    @Override
    public g b(int resourceId) {
        if (w) {
            return (RequestOptionsImpl) clone().b(resourceId);
        }
        this.i = resourceId;
        // 0x80 is 128, the bit the merge tests before copying i.
        this.b_4 |= 0x80;
        g();
        return this;
    }

    @Override
    public g a(Class resourceClass) {
        if (w) {
            return (RequestOptionsImpl) clone().a(resourceClass);
        }
        a.c.b.a.a.a_2.a((Object) resourceClass, "Argument must not be null");
        this.t = resourceClass;
        // 0x1000 is 4096, the bit the merge tests before copying t.
        this.b_4 |= 0x1000;
        g();
        return this;
    }

    @Override
    public g b(boolean transitionEnabled) {
        if (w) {
            return (RequestOptionsImpl) clone().b(transitionEnabled);
        }
        this.A = transitionEnabled;
        // 0x100000 is 1048576, the bit the merge tests before copying A.
        this.b_4 |= 0x100000;
        g();
        return this;
    }

    @Override
    public g a(b.c.a.c.b.p strategy) {
        if (w) {
            return (RequestOptionsImpl) clone().a(strategy);
        }
        a.c.b.a.a.a_2.a(strategy, "Argument must not be null");
        this.d = strategy;
        this.b_4 |= 4;
        g();
        return this;
    }

    @Override
    public g a(j decodeFormat) {
        // The format goes into r under the option j.f through a(i, Object), so no mask bit is set
        // and the merge carries the format through r.a.
        i option = j.f;
        a.c.b.a.a.a_2.a(decodeFormat, "Argument must not be null");
        return (RequestOptionsImpl) a(option, decodeFormat);
    }

    @Override
    public g clone() {
        // The cast throws ClassCastException if super.clone() returns anything other than a
        // RequestOptionsImpl.
        return (RequestOptionsImpl) super.clone();
    }

    @Override
    public g a(b.c.a.j priority) {
        if (w) {
            return (RequestOptionsImpl) clone().a(priority);
        }
        a.c.b.a.a.a_2.a(priority, "Argument must not be null");
        this.e = priority;
        this.b_4 |= 8;
        g();
        return this;
    }

    @Override
    public g a(i option, Object value) {
        if (w) {
            return (RequestOptionsImpl) clone().a(option, value);
        }
        a.c.b.a.a.a_2.a(option, "Argument must not be null");
        a.c.b.a.a.a_2.a(value, "Argument must not be null");
        // No bit is set for entries in r; they reach another object only through r.a in the merge.
        this.r.a(option, value);
        g();
        return this;
    }

    @Override
    public g a(b.c.a.c.g signature) {
        if (w) {
            return (RequestOptionsImpl) clone().a(signature);
        }
        a.c.b.a.a.a_2.a(signature, "Argument must not be null");
        this.m = signature;
        // 0x400 is 1024, the bit the merge tests before copying m.
        this.b_4 |= 0x400;
        g();
        return this;
    }

    @Override
    public g a(float sizeMultiplier) {
        if (w) {
            return (RequestOptionsImpl) clone().a(sizeMultiplier);
        }
        // The bounds are inclusive: 0 and 1 are stored, while -0.1 or 1.5 throw before c or the
        // mask changes.
        if (sizeMultiplier < 0f || sizeMultiplier > 1f) {
            throw new IllegalArgumentException("sizeMultiplier must be between 0 and 1");
        }
        this.c = sizeMultiplier;
        this.b_4 |= 2;
        g();
        return this;
    }

    @Override
    public g a(boolean isCacheable) {
        if (w) {
            return (RequestOptionsImpl) clone().a(isCacheable);
        }
        // j_2 holds the opposite of the argument, so a(true) stores false and a(false) stores
        // true, under bit 0x100 (256).
        this.j_2 = !isCacheable;
        this.b_4 |= 0x100;
        g();
        return this;
    }

    @Override
    public g a(m transformation) {
        // Delegates to the two-argument a with true as the second argument.
        return (RequestOptionsImpl) a(transformation, true);
    }

}
