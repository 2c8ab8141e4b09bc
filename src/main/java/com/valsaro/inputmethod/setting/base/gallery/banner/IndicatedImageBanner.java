/*
 * Wraps a paged gallery view in a vertical, centered layout and adds a row of page dots under or
 * over it. setIndicatorStyle must run before setBanner, because setBanner reads the style once
 * when it lays out the dots. setBanner registers this object as the gallery's listener, then adds
 * the gallery view and the dot container as children. Page queries and visibility changes pass
 * through to the wrapped gallery, and fall back to defaults until setBanner has run.
 */
package com.valsaro.inputmethod.setting.base.gallery.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.setting.base.gallery.core.GalleryListener;
import com.valsaro.inputmethod.setting.base.gallery.core.GalleryView;

/**
 * Gallery with page indicator display.
 */
public class IndicatedImageBanner extends LinearLayout 
        implements GalleryListener, GalleryView {
    /**
     * Null until setBanner runs; the page getters return 0 and setVisibility skips it while it is
     * null.
     */
    private GalleryView banner;
    private LinearLayout indicatorContainer;
    /**
     * Defaults to 0, which takes the bottom-right overlay branch in setBanner; only the value 1
     * selects the centered row.
     */
    private int indicatorStyle;
    private GalleryListener galleryListener;
    
    public IndicatedImageBanner(Context context) {
        super(context);
        init();
    }
    
    public IndicatedImageBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public IndicatedImageBanner(Context context, 
            AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
    }
    
    @Override
    public int getCurrPageIndex() {
        // Before setBanner there are no pages, so the index and the count both report 0.
        if (banner != null) {
            return banner.getCurrPageIndex();
        }
        
        return 0;
    }
    
    @Override
    public int getPageCount() {
        if (banner != null) {
            return banner.getPageCount();
        }
        
        return 0;
    }    
    
    @Override
    public View getView() {
        return this;
    }
    
    public void setBanner(GalleryView banner) {
        this.banner = banner;
        // The gallery reports to this wrapper, not directly to the listener set through
        // setGalleryListener.
        banner.setGalleryListener(this);
        indicatorContainer = new LinearLayout(getContext());
        int indicatorPadding = (int) getContext().getResources().getDimension(
                R.dimen.DIP_2);
        int indicatorContainerHeight;
        LinearLayout.LayoutParams params = 
            new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        indicatorContainerHeight = (int)getContext().getResources().getDimension(R.dimen.DIP_5);
        // style 1: indicators centered below the gallery; otherwise overlaid at the bottom right
        if(indicatorStyle == 1){
            params.topMargin = indicatorContainerHeight;
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        } else {
            // A negative top margin pulls the dot row up by its own height, so it sits over the
            // bottom edge of the gallery instead of below it.
            params.topMargin = -indicatorContainerHeight;
            params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        }
        
        indicatorContainer.setLayoutParams(params);
        
        // Reads the count from the banner assigned just above. With 3 pages, three dots are built,
        // dot 0 highlighted and dots 1 and 2 normal. With 0 or 1 page no dots are added, but the
        // empty container is still added as a child.
        int pageCount = getPageCount();
        if (pageCount > 1) {
            indicatorContainer.removeAllViews();
            indicatorContainer.setVisibility(VISIBLE);
            for (int i = 0; i < pageCount; i++) {
                ImageView imageView = new ImageView(getContext());
                LinearLayout.LayoutParams imageParam = 
                    new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, 
                    LinearLayout.LayoutParams.WRAP_CONTENT);
                imageParam.leftMargin = indicatorPadding;
                imageParam.rightMargin = indicatorPadding;
                imageView.setLayoutParams(imageParam);
                if (i == 0) {
                    imageView.setImageResource(
                        R.drawable.setting_app_recommend_sel_hl);
                } else {
                    imageView.setImageResource(
                        R.drawable.setting_app_recommend_sel_nor);
                }
                
                indicatorContainer.addView(imageView);
            }
        }
        
        View galleryView = banner.getView();
        LinearLayout.LayoutParams galleryViewParam = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT, 
            LinearLayout.LayoutParams.FILL_PARENT);
        // Weight 1 lets the gallery take the height left over by the wrap-content dot row in this
        // vertical layout.
        galleryViewParam.weight = 1f;
        galleryView.setLayoutParams(galleryViewParam);
        addView(galleryView);
        // Added after the gallery, so in this vertical layout the dot row comes below the gallery,
        // or overlaps it when the margin is negative.
        addView(indicatorContainer);
    }
    
    @Override
    public void setGalleryListener(GalleryListener listener) {
        galleryListener = listener;
    }
    
    public void setIndicatorStyle(int style){
        indicatorStyle = style;
    }
    
    @Override
    public void setVisibility(int visibility) {
        // The gallery and the dot row are set to match explicitly. Each is null-checked, because
        // this can run before setBanner.
        super.setVisibility(visibility);
        if (banner != null) {
            View bannerView = banner.getView();
            if (bannerView != null) {
                bannerView.setVisibility(visibility);
            }
        }
        
        if (indicatorContainer != null) {
            indicatorContainer.setVisibility(visibility);
        }
    }
}
