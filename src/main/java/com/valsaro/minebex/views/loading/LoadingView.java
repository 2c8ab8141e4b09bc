/*
 * A FrameLayout that stacks a centred loading image under a centred AnimatedProgressView circle.
 * Settings come in three layers, each overriding the one before. First are dp defaults: a 22dp
 * image, a 44dp circle diameter and a 2dp stroke. Next are XML attributes, read only when attrs is
 * non-null. Last are the process-wide IndicatorConfig singleton's fields, applied only when they
 * are not -1. The public setters forward later changes to the image or circle.
 */
package com.valsaro.minebex.views.loading;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.loadmore.resource.DrawableIds;
import app.common.lib.resource.StyleableIds;
import app.widget.anim.AnimatedProgressView;
import app.widget.anim.IndicatorConfig;

public class LoadingView extends FrameLayout {

    public final AnimatedProgressView circleView;
    public ImageView imgLoading;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final DisplayMetrics res = getResources().getDisplayMetrics();
        // dp are converted to pixels, so at density 3 the sizes become 66px, 132px and 6px.
        float defImgSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, res);
        float defCircleDiameter = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, res);
        float defCircleStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, res);

        // The cast to int truncates any fractional pixel size.
        LayoutParams lp = new LayoutParams((int)defImgSize, (int)defImgSize);
        lp.gravity = Gravity.CENTER;
        imgLoading = new ImageView(context);
        imgLoading.setImageResource(DrawableIds.ic_loading_bei);
        imgLoading.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imgLoading, lp);

        LayoutParams lp2 = new LayoutParams((int)defCircleDiameter, (int)defCircleDiameter);
        lp2.gravity = Gravity.CENTER;
        circleView = new AnimatedProgressView(context);
        // The circle is added after the image, so it is drawn on top of it.
        addView(circleView, lp2);

        // Without attrs, a view built in code keeps the dp defaults and the default drawable.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.LoadingView);
            int loadingCircleColor = a.getInt(StyleableIds.LoadingView_loading_circle_color, -58854);
            float loadingCircleDiam = a.getDimension(StyleableIds.LoadingView_loading_circle_diameter, defCircleDiameter);
            float loadingProgStroke = a.getDimension(StyleableIds.LoadingView_loading_stroke_width, defCircleStrokeWidth);
            circleView.setColor(loadingCircleColor);
            circleView.setDiameter(loadingCircleDiam);
            circleView.setStrokeWidth(loadingProgStroke);

            float loadingImgSize = a.getDimension(StyleableIds.LoadingView_loading_img_size, defImgSize);
            setImgSize(loadingImgSize);

            // The fallback is the same drawable already set at construction.
            int loadingImgSrc = a.getResourceId(StyleableIds.LoadingView_loading_img_src, DrawableIds.ic_loading_bei);
            setImgResource(loadingImgSrc);

            a.recycle();
        }

        // The config field index is used as a drawable id, startAngle as the image size, count as
        // the circle colour, progress as the stroke width and radius as the diameter. -1 means
        // that field is not applied.
        int imgResId = IndicatorConfig.InstanceHolder.INSTANCE.index;
        if (imgResId != -1) {
            setImgResource(imgResId);
        }
        // The float is compared with -1 exactly, so only that exact value skips the override.
        float imgSize = IndicatorConfig.InstanceHolder.INSTANCE.startAngle;
        if (imgSize != -1) {
            setImgSize(imgSize);
        }
        int circleColor = IndicatorConfig.InstanceHolder.INSTANCE.count;
        if (circleColor != -1) {
            circleView.setColor(circleColor);
        }
        float strokeWidth = IndicatorConfig.InstanceHolder.INSTANCE.progress;
        if (strokeWidth != -1) {
            circleView.setStrokeWidth(strokeWidth);
        }
        float diameter = IndicatorConfig.InstanceHolder.INSTANCE.radius;
        if (diameter != -1) {
            circleView.setDiameter(diameter);
        }
    }

    public void setImgResource(int resId) {
        imgLoading.setImageResource(resId);
    }

    /**
     * This replaces the layout params each time with a centred square of size pixels, truncated to
     * int.
     */
    public void setImgSize(float size) {
        LayoutParams lp = new LayoutParams((int)size, (int)size);
        lp.gravity = Gravity.CENTER;
        imgLoading.setLayoutParams(lp);
    }

    /**
     * This and the two setters below only forward to circleView.
     */
    public void setColor(int color) {
        circleView.setColor(color);
    }

    public void setStrokeWidth(float width) {
        circleView.setStrokeWidth(width);
    }

    public void setDiameter(float diameter) {
        circleView.setDiameter(diameter);
    }
}
