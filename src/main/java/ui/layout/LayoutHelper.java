/*
 * Adapter-style base that supplies item count, item objects and child placement to a
 * ContainerView, with single-column defaults that subclasses may override.
 */
package ui.layout;

import widget.grid.ContainerView;
import widget.grid.LayoutItem;

public abstract class LayoutHelper {

    /**
     * Holds one listener: assigning replaces any previous one, and null makes notifyChanged do
     * nothing.
     */
    public ChangeListener changeListener;

    /** 对应的Item数量 */
    public abstract int getCount();

    /** 初始化View对象 */
    public abstract LayoutItem obtainView(int position, LayoutItem recycled, ContainerView parent);

    /** 布局元素 */
    public abstract void layoutChild(int position, LayoutItem child, int left, int top, int right, int bottom);

    /** 子元素回调，默认空实现 */
    public void onViewAttached(int position, LayoutItem child, int width, int height) {
    }

    /** 获取当前布局的列数 */
    public int getSpanCount()
    {
        return 1;
    }

    /** 根据位置确定所在列的索引，默认为0 */
    public int getSpanIndex(int position) {
        return 0;
    }

    /** 佈局變化的時候通知監聽者 */
    public void notifyChanged() {
        if (changeListener != null) {
            changeListener.onChanged();
        }
    }

}
