/*
 * Style node that turns its child items into one animated drawable, chosen by type. Type 9 wraps
 * the first child in a RotateAnimationDrawable, and type 10 uses each child that builds a drawable
 * as a frame of a FrameSwitchDrawable. In mergeWith, a later GroupDrawable that has children
 * replaces this one, and a ColorStyle with a colour other than 4178531 produces a tinted copy.
 * copy shares the children list with the source, so edits to that list show in both.
 */
package app.model;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import app.ui.base.MutablePair;
import app.drawable.FrameSwitchDrawable;
import app.drawable.RotateAnimationDrawable;
import app.drawable.TintableDrawable;
import app.userdata.remote.CandidateRequestService;

import java.util.ArrayList;

public class GroupDrawable extends BaseDrawable {

    public ArrayList<DrawableItem> children;
    public int type;
    public int tintColor;
    public GroupDrawable(){
        tintColor = 4178531;
    }

    @Override
    public BaseDrawable mergeWith(BaseDrawable baseDrawable) {
        if (baseDrawable instanceof GroupDrawable) {
            GroupDrawable d = (GroupDrawable) baseDrawable;
            if (d.children != null && d.children.size() > 0) {
                return d;
            }
            return this;
        } else if (baseDrawable instanceof ColorStyle) {
            ColorStyle cc = (ColorStyle) baseDrawable;
            if (cc.color != 4178531) {
                GroupDrawable res = this.copy();
                res.tintColor = cc.color;
                return res;
            }
        }
        return this;
    }

    @Override
    public TintableDrawable createDrawable(Context context,CandidateRequestService provider, boolean allowLowercase, boolean showHints, float scale) {
        ArrayList<DrawableItem> arrayList;
        int color;
        if (this.type == 9) {
            arrayList = this.children;
            if (!(arrayList == null || arrayList.size() <= 0)) {
                TintableDrawable md = this.children.get(0).createDrawable(context,provider, this.layer, allowLowercase);
                RotateAnimationDrawable rad = new RotateAnimationDrawable(md);
                if (this.tintColor != 4178531) {
                    // The tint goes through a one-entry SparseIntArray read back with 4178531 as
                    // the default, so color ends up equal to tintColor.
                    SparseIntArray colors = new SparseIntArray();
                    colors.put(0, this.tintColor);
                    color = colors.get(0, 4178531);
                    if (color != 4178531) {
                        ColorMatrixColorFilter filter = rad.createColorFilter(color);
                        // The filter lands on the inner drawable held by the rotate wrapper, and
                        // only when that inner drawable exists.
                        Drawable inner = rad.drawable;
                        if (inner != null) {
                            inner.setColorFilter(filter);
                        }
                    }
                }
                return rad;
            }
        } else if (this.type == 10 && this.children != null) {
            FrameSwitchDrawable fd = new FrameSwitchDrawable();
            for (int i = 0; i < this.children.size(); i++) {
                DrawableItem d2 = this.children.get(i);
                TintableDrawable res = d2.createDrawable(context,provider, this.layer, allowLowercase);
                if (res != null) {
                    // Each frame pairs the Integer 400 with the child's drawable; children that
                    // build null are skipped.
                    MutablePair frame = new MutablePair<>(Integer.valueOf(400));
                    frame.second = res;
                    fd.frames.add(frame);
                    // The first frame added becomes current at index 0; later frames only append.
                    if (fd.currentFrame == null) {
                        fd.frameIndex = 0;
                        fd.currentFrame = fd.frames.get(0);
                    }
                }
            }
            if (this.tintColor != 4178531) {
                SparseIntArray colors2 = new SparseIntArray();
                colors2.put(0, this.tintColor);
                color = colors2.get(0, 4178531);
                if (color != 4178531) {
                    ColorMatrixColorFilter md = fd.createColorFilter(color);
                    // Every frame shares the one ColorMatrixColorFilter.
                    for (int j = 0; j < fd.frames.size();j++) {
                        TintableDrawable drawable = fd.frames.get(j).second;
                        drawable.setColorFilter(md);
                    }
                }
            }
            return fd;
        }
        return null;
    }

    public GroupDrawable copy() {
        GroupDrawable des = new GroupDrawable();
        super.copyTo(des);
        des.type = this.type;
        des.tintColor = this.tintColor;
        des.children = this.children;
        return des;


    }
}
