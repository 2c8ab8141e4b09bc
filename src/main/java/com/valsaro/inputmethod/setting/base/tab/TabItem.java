/*
 * Settings view for one tab that supplies its title and icons.
 */
package com.valsaro.inputmethod.setting.base.tab;

import com.valsaro.inputmethod.setting.view.manager.callback.SettingView;

/**
 * Tab item interface.
 */
public interface TabItem extends SettingView {
    TabTitleData getTitleData();
}
