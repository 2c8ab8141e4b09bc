/*
 * A LinearLayout that inflates an empty-state layout into itself and exposes its image, two text
 * views and button as public fields. When attributes or a default style are given, it reads
 * optional XML overrides. These cover the image width and height and the pixel text sizes of the
 * two labels and the button. A value of 0 or a missing attribute leaves the inflated layout's own
 * value in place.
 */
package com.valsaro.minebex.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.loadmore.resource.LayoutIds;
import app.common.lib.resource.StyleableIds;
import app.loadmore.resource.ViewIds;

public class EmptyView extends LinearLayout {

    public CustomImageView imgEmpty;
    public TextView tvEmpty, tvEmptySub;
    public Button btnEmpty;

    public EmptyView(Context context) {
        this(context, null, 0);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as root attaches the children, and the findViewById calls below rely
        // on that.
        LayoutInflater.from(getContext()).inflate(LayoutIds.empty_view, this);

        View loading = findViewById(ViewIds.empty_loading);
        View emptyOldContent = findViewById(ViewIds.empty_old_content);
        // The layout must declare a CustomImageView under this id, or the cast throws
        // ClassCastException.
        imgEmpty = (CustomImageView) findViewById(ViewIds.img_empty);
        imgEmpty.setImageResourceSetter(null);
        tvEmpty = (TextView) findViewById(ViewIds.tv_empty);
        tvEmptySub = (TextView) findViewById(ViewIds.tv_empty_sub);
        btnEmpty = (Button) findViewById(ViewIds.btn_empty);

        // With attrs null but a positive defStyleAttr, values still come from the theme style that
        // attribute points to.
        if(attrs != null || defStyleAttr > 0){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.EmptyView, defStyleAttr, 0);
            int imgWidth = typedArray.getDimensionPixelOffset(StyleableIds.EmptyView_empty_img_width, 0);
            int imgHeight = typedArray.getDimensionPixelOffset(StyleableIds.EmptyView_empty_img_height, 0);
            // For example, a width of 48px with a height of 0 gives 48 x WRAP_CONTENT. When both
            // are 0, the inflated layout params stay.
            if(imgWidth != 0 || imgHeight != 0) {
                imgWidth = imgWidth == 0 ? LinearLayout.LayoutParams.WRAP_CONTENT : imgWidth;
                imgHeight = imgHeight == 0 ? LinearLayout.LayoutParams.WRAP_CONTENT : imgHeight;
                LayoutParams lp = new LayoutParams(imgWidth, imgHeight);
                imgEmpty.setLayoutParams(lp);
            }

            // getDimensionPixelOffset truncates to whole pixels. Sizes are then set in
            // COMPLEX_UNIT_PX so they are not scaled again by density or font scale.
            int emptyDescSize = typedArray.getDimensionPixelOffset(StyleableIds.EmptyView_empty_desc_size, 0);
            if(emptyDescSize > 0) {
                tvEmpty.setTextSize(TypedValue.COMPLEX_UNIT_PX, emptyDescSize);
            }
            int emptyDescSubSize = typedArray.getDimensionPixelOffset(StyleableIds.EmptyView_empty_desc_sub_size, 0);
            if(emptyDescSubSize > 0) {
                tvEmptySub.setTextSize(TypedValue.COMPLEX_UNIT_PX, emptyDescSubSize);
            }
            int emptyBtnSize = typedArray.getDimensionPixelOffset(StyleableIds.EmptyView_empty_btn_size, 0);
            if(emptyBtnSize > 0){
                btnEmpty.setTextSize(TypedValue.COMPLEX_UNIT_PX, emptyBtnSize);
            }

            //空页配图
            int errorImgId = typedArray.getResourceId(StyleableIds.EmptyView_empty_error_img, 0);
            int empImgId = typedArray.getResourceId(StyleableIds.EmptyView_empty_emp_img, 0);
            int orderImgId = typedArray.getResourceId(StyleableIds.EmptyView_empty_order, 0);
            int cartImgId = typedArray.getResourceId(StyleableIds.EmptyView_empty_cart, 0);
            int messageImgId = typedArray.getResourceId(StyleableIds.EmptyView_empty_message, 0);
            int cashImgId = typedArray.getResourceId(StyleableIds.EmptyView_empty_cash, 0);
            int shellImgId = typedArray.getResourceId(StyleableIds.EmptyView_empty_shell, 0);
            int askImgId = typedArray.getResourceId(StyleableIds.EmptyView_empty_ask, 0);
            int identityImgId = typedArray.getResourceId(StyleableIds.EmptyView_empty_identity, 0);
            int searchImgId = typedArray.getResourceId(StyleableIds.EmptyView_empty_search, 0);
            int collectionImgId = typedArray.getResourceId(StyleableIds.EmptyView_empty_collection, 0);
            int footprintImgId = typedArray.getResourceId(StyleableIds.EmptyView_empty_footprint, 0);
            int contentImgId = typedArray.getResourceId(StyleableIds.EmptyView_empty_content, 0);
            int fansImgId = typedArray.getResourceId(StyleableIds.EmptyView_empty_fans, 0);
            int billImgId = typedArray.getResourceId(StyleableIds.EmptyView_empty_bill, 0);

            // The TypedArray must not be read after recycle returns it to the pool.
            typedArray.recycle();
        }
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        // Only delegates to the parent and adds no handling.
        super.onVisibilityChanged(changedView, visibility);
    }

}
