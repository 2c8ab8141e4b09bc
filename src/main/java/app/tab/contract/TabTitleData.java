package app.tab.contract;

import android.graphics.drawable.Drawable;

/** 标签标题数据 */
public interface TabTitleData {

    /** 获取图标 */
    Drawable getIcon();
    /** 获取选中的图标 */
    Drawable getSelectedIcon();
    /** 获取标签标题 */
    String getTitle();
}
