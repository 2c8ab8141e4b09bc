/*
 * A TintImageView that keeps its own soft-reference cache of decoded resource bitmaps. Before
 * drawing, it drops a bitmap that is null or recycled, so the parent onDraw is not handed it. It
 * can also stroke a light-grey rectangle around the canvas clip bounds. The border flag and width
 * come from XML in the two-argument constructor. The one-argument constructor leaves the border
 * off and the width at 0.
 */
package com.valsaro.minebex.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import app.common.lib.resource.StyleableIds;
import app.widget.TintImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class CustomImageView extends TintImageView {

    public Context appContext;
    /**
     * Keyed by the resource id as a string, and belongs to this instance only. Soft references let
     * the GC free bitmaps under memory pressure, and they are decoded again on the next request.
     */
    public HashMap<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
    public boolean needBorder;
    public float strokeWidth = 0;

    public CustomImageView (Context context) {
        super(context);
        appContext = context.getApplicationContext();
    }

    /**
     * An id of 0 is ignored. For example, the first call with a given id decodes and caches the
     * bitmap, and later calls reuse it until it is collected or recycled.
     */
    private void setDefaultImage(int defId){

        if (defId != 0)
        {
            Context context = appContext;
            SoftReference<Bitmap> bitmapReference = bitmapCache.get(String.valueOf(defId));
            // Decodes again when there is no entry, the reference was cleared, or the bitmap was
            // recycled.
            if (bitmapReference == null || bitmapReference.get() == null || bitmapReference.get().isRecycled()) {
                bitmapReference =  new SoftReference<Bitmap>(BitmapFactory.decodeResource(context.getResources(), defId));
                bitmapCache.put(String.valueOf(defId), bitmapReference);
            }
            setImageBitmap(bitmapReference.get());
        }
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.CustomImageView);
        needBorder = a.getBoolean(StyleableIds.CustomImageView_need_border, false);
        // The width falls back to 1 when the attribute is absent, not to the field's 0.
        strokeWidth = a.getDimension(StyleableIds.CustomImageView_stroke_width, 1);
        a.recycle();

        // The application context is what setDefaultImage uses to decode resources.
        appContext = context.getApplicationContext();
    }


    @Override
    public void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // Clearing the drawable here makes the parent draw nothing instead of a recycled bitmap.
        if (drawable != null && drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
            if (bitmapDrawable.getBitmap() == null || bitmapDrawable.getBitmap().isRecycled()) {
                setImageDrawable(null);
            }
        }

        // Swallowing the RuntimeException still lets the border below be drawn.
        try {
            super.onDraw(canvas);
        } catch (RuntimeException e) {   // drawing a recycled bitmap may throw
        }

        if (needBorder) {
            // A stroke is centred on the rectangle edge, so about half of its width falls outside
            // the clip and is not drawn.
            Rect rect = canvas.getClipBounds();
            Paint paint = new Paint();
            paint.setColor(Color.parseColor("#F0F0F0"));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawRect(rect, paint);
        }
    }
}
