package app.tab.contract;

import android.view.View;

/** 标签组件接口 */
public interface TabComponent {

    /** 设置标签标题数据 */
    void setTitleData(TabTitleData data);
    /** 设置标签状态。 */
    void setState(int state);
    /** 获取标签所在的视图对象。 */
    View getView();
}
