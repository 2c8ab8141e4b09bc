/*
 * Factory whose one method passes its four arguments straight into a new GlideRequestManager.
 */
package b.c.a;

import android.content.Context;

import b.c.a.d.i;
import app.image.glide.config.GlideRequestManager;

public final class c_2 implements b.c.a.d.n.a_2 {

    @Override
    public q a(e_2 glide, i lifecycle, b.c.a.d.o treeNode, Context context) {
        return new GlideRequestManager(glide, lifecycle, treeNode, context);
    }
}
