package app.tab.contract;

import android.content.Intent;

import app.page.contract.Page;

/** 标签页接口，页面要用作标签页时实现该接口。 */
public interface TabPage extends Page {

    /** 获取标签标题数据。 */
    TabTitleData getTitleData();
    /** 标签页隐藏时回调。 */
    void onTabHidden();
    /** 向标签页传递 Intent。 */
    void onTabIntent(Intent intent);
}
