/*
 * Single-method callback invoked by LayoutHelper.notifyChanged when layout data changes.
 */
package ui.layout;

public interface ChangeListener {

    /** 通知发生了改变 */
    void onChanged();

}
