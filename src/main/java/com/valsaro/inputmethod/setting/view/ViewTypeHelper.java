/*
 * Maps the input-method state to a launch view type: 768 for state 2, 9216 when the state is not 1
 * and the launch is from background, and 512 otherwise.
 */
package com.valsaro.inputmethod.setting.view;

import android.content.Context;

import app.common.UiUtils;

/**
 * 根据输入法状态选择启动的视图类型
 */
public final class ViewTypeHelper {
    
    public static int getLaunchViewType(Context context, boolean launchedFromBackground) {
        // 输入法使用中
        if (UiUtils.getInputMethodState(context) == 2) {
            return 768;
        }
        // 无界面向导
        if (UiUtils.getInputMethodState(context) != 1 && launchedFromBackground) {
            return 9216;
        }
        // 向导界面
        return 512;
    }
}
