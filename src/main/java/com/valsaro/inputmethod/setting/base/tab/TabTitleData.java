/*
 * A tab's title text with its normal and selected icons.
 */
package com.valsaro.inputmethod.setting.base.tab;

import android.graphics.drawable.Drawable;

public interface TabTitleData {
    String getTitle();
    
    Drawable getNormalIcon();
    
    Drawable getSelectedIcon();
}
