package app.tab.contract;

import android.content.Intent;
import android.view.View;

import app.page.contract.Page;

/**
 * 标签容器接口。
 */
public interface TabContainer extends Page {

    /** 添加一个标签所承载的页面。 */
    void addTab(TabPage page);
    /** 删除所有标签和承载的页面 */
    void removeTabs();
    /** 获取标签视图。 */
    View getTabView();
    /** 向标签传递请求结果。 */
    void onTabResult(int request, Intent data);
}
