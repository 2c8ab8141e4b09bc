package app.widget;

import a.c.g.g.t;
import a.c.g.g.u;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The shorter constructors pass null attrs and 0 defStyleAttr to the three-argument one.
 */
public class TintImageView extends u {


    public TintImageView(Context context) {
        this(context, null, 0);
    }

    public TintImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TintImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    


    @Override
    public void setImageResource(int resId) {
        // With b_4 null the call is silently ignored.
        t helper = this.b_4;
        if(helper != null){
            helper.a(resId);
        }
    }

    public void setImageResourceSetter(ImageSetter imageSetter) {
        
    }
    
    public interface ImageSetter{
    }
}
