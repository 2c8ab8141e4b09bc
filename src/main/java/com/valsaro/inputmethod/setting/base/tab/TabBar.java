/*
 * Settings view that shows tab items, tracks the current tab and exposes its own View.
 */
package com.valsaro.inputmethod.setting.base.tab;

import android.view.View;

import com.valsaro.inputmethod.setting.view.manager.callback.SettingView;

public interface TabBar extends SettingView {
    void setTabState(int curr);
    
    void setTabItem(TabItem tabItem);
    
    void update();
    
    View getTabView();
}
