package com.valsaro.inputmethod.setting.base.tab;

import android.view.View;

public interface TabItemView {
    /**
     * Sets the tab state.
     * @param state the new state
     */
    void setState(int state);
    
    View getView();
    
    void setTitleData(TabTitleData data);
}
