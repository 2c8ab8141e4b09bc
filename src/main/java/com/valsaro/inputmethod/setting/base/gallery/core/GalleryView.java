package com.valsaro.inputmethod.setting.base.gallery.core;

import android.view.View;

public interface GalleryView {
    int getCurrPageIndex();
    
    int getPageCount();
    
    void setGalleryListener(GalleryListener listener);
    
    View getView();
}
