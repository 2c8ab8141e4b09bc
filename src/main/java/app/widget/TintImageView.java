/*
 * AppCompatImageView subclass whose shorter constructors delegate to the three-argument one with
 * null attributes and zero default style. setImageResource forwards to the parent, and
 * setImageResourceSetter takes an ImageSetter, an interface that declares no methods.
 */
package app.widget;

import android.support.v7.widget.AppCompatImageView;

import android.content.Context;
import android.util.AttributeSet;

public class TintImageView extends AppCompatImageView {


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
        super.setImageResource(resId);
    }

    public void setImageResourceSetter(ImageSetter imageSetter) {
        
    }
    
    public interface ImageSetter{
    }
}
