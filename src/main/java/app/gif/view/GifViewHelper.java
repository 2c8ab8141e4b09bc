/*
 * Turns an ImageView's XML src and background into animated GIF drawables. obtainAttributes reads
 * the styled GifView attributes, and ResourceAttrs then tries each android:src and
 * android:background resource through setResource, which builds a GifFrameDrawable and installs
 * it. Once those are in place, a non-negative styled value is passed to each GIF drawable's
 * decoder. setGifUri does the same for content opened by Uri, and both loaders return false on
 * failure without touching the view.
 */
package app.gif.view;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import app.Styleable;

import media.gif.drawable.GifFrameDrawable;

import pl.droidsonroids.gif.GifInfoHandle;

public final class GifViewHelper {

    /**
     * Resource type names accepted as GIF sources; ids of any other type, such as a color, are
     * never loaded.
     */
    public static final List<String> SUPPORTED_RESOURCE_TYPES = Arrays.asList("raw", "drawable", "mipmap");

    public static class ResourceAttrs extends TypedAttrs {

        /**
         * Holds the android:src id only when it was of a supported type but setResource failed,
         * otherwise 0; backgroundResId follows the same rule for android:background.
         */
        public final int sourceResId;

        public final int backgroundResId;

        /**
         * Defaults used without XML attributes or in edit mode; the implicit super call leaves
         * styledValue at -1.
         */
        public ResourceAttrs() {
            this.sourceResId = 0;
            this.backgroundResId = 0;
        }

        public ResourceAttrs(ImageView imageView, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
            super(imageView, attributeSet, defStyleAttr, defStyleRes);
            // Each call may replace the view's drawable or background as a side effect, and
            // obtainAttributes reads them right after construction.
            this.sourceResId = applyGifResource(imageView, attributeSet, true);
            this.backgroundResId = applyGifResource(imageView, attributeSet, false);
        }

        // Tries to show the src/background resource as a GIF; returns its id only when that failed, else 0
        public static int applyGifResource(ImageView imageView, AttributeSet attributeSet, boolean isSrc) {
            // Reads the raw resource id from the Android namespace attribute; the 0 default means
            // the attribute is absent.
            int attributeResourceValue = attributeSet.getAttributeResourceValue("http://schemas.android.com/apk/res/android", isSrc ? "src" : "background", 0);
            // Returns 0 in three cases: no id, an id whose type is not raw, drawable or mipmap (no
            // load is tried), or a successful load. Only a supported id whose setResource call
            // returns false comes back as its id.
            if (attributeResourceValue <= 0 || !GifViewHelper.SUPPORTED_RESOURCE_TYPES.contains(imageView.getResources().getResourceTypeName(attributeResourceValue)) || GifViewHelper.setResource(imageView, isSrc, attributeResourceValue)) {
                return 0;
            }
            return attributeResourceValue;
        }
    }

    public static class TypedAttrs {

        public boolean styledFlag;

        public final int styledValue;

        public TypedAttrs() {
            this.styledFlag = false;
            this.styledValue = -1;
        }

        public TypedAttrs(View view, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
            // Values are resolved from the XML attributes first, then the default style attribute,
            // then the default style resource.
            TypedArray obtainStyledAttributes = view.getContext().obtainStyledAttributes(attributeSet, Styleable.GifView, defStyleAttr, defStyleRes);
            this.styledFlag = obtainStyledAttributes.getBoolean(0, false);
            this.styledValue = obtainStyledAttributes.getInt(1, -1);
            // Both values are copied into fields before recycle, because a recycled TypedArray
            // must not be read again.
            obtainStyledAttributes.recycle();
        }
    }

    public static ResourceAttrs obtainAttributes(ImageView imageView, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        // Edit mode is the layout preview. There, or without XML attributes, no GIF loading is
        // tried and the defaults are returned.
        if (attributeSet == null || imageView.isInEditMode()) {
            return new ResourceAttrs();
        }
        ResourceAttrs resourceAttrs = new ResourceAttrs(imageView, attributeSet, defStyleAttr, defStyleRes);
        int styledValue = resourceAttrs.styledValue;
        // A negative styledValue, including the -1 default, leaves the decoders alone. For
        // example, 3 is passed to both the src and the background decoder when both are
        // GifFrameDrawables.
        if (styledValue >= 0) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof GifFrameDrawable) {
                ((GifFrameDrawable) drawable).decoder.applyAttribute(styledValue);
            }
            Drawable background = imageView.getBackground();
            if (background instanceof GifFrameDrawable) {
                ((GifFrameDrawable) background).decoder.applyAttribute(styledValue);
            }
        }
        return resourceAttrs;
    }

    public static boolean setGifUri(ImageView imageView, Uri uri) {
        // A null Uri is rejected before any stream is opened.
        if (uri == null) {
            return false;
        }
        try {
            // The drawable is set only after the handle opens and the GifFrameDrawable is built,
            // so an IOException leaves the current image in place.
            imageView.setImageDrawable(new GifFrameDrawable(GifInfoHandle.a(imageView.getContext().getContentResolver(), uri, false), null, null, true));
            return true;
        } catch (IOException unused) {
            return false;
        }
    }

    public static boolean setResource(ImageView imageView, boolean isSrc, int resId) {
        try {
            Resources resources = imageView.getResources();
            // A null Resources or an id of another type returns false with the view unchanged. An
            // unknown id throws NotFoundException here and is caught below.
            if (resources == null || !SUPPORTED_RESOURCE_TYPES.contains(resources.getResourceTypeName(resId))) {
                return false;
            }
            GifFrameDrawable gifFrameDrawable = new GifFrameDrawable(resources, resId);
            // isSrc picks the target: the image drawable for src, the background otherwise.
            if (isSrc) {
                imageView.setImageDrawable(gifFrameDrawable);
            } else {
                imageView.setBackground(gifFrameDrawable);
            }
            return true;
        } catch (IOException | Resources.NotFoundException unused) {
            return false;
        }
    }
}
