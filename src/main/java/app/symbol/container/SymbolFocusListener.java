/*
 * Keeps the cursor of the activity's name field at the end of its text whenever focus changes.
 */
package app.symbol.container;

import android.view.View;

import com.valsaro.inputmethod.setting.container.CustomSymbolEditActivity;

/**
 * 自定义符号名称焦点监听器，将光标移到末尾。
 */
public class SymbolFocusListener implements View.OnFocusChangeListener {

    /** 页面持有者 */
    public final CustomSymbolEditActivity activity;

    /** 使用页面持有者构建一个实例。 */
    public SymbolFocusListener(final CustomSymbolEditActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onFocusChange(final View view, final boolean hasFocus) {
        // This runs both on gaining and on losing focus, and it acts on the name field from the
        // activity instead of the view passed in.
        CustomSymbolEditActivity.getShowNameEdit(activity).setSelection(
                CustomSymbolEditActivity.getShowNameEdit(activity).getText().length());
    }
}
