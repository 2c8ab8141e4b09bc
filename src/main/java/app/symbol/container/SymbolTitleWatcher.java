/*
 * Reacts to edits of the symbol content by updating the pending flag and the save button, and
 * copies the content into the display name field until that name has been edited by hand.
 */
package app.symbol.container;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.valsaro.inputmethod.setting.container.CustomSymbolEditActivity;

/**
 * 自定义符号内容输入监听器，显示名称未被手动修改时同步到显示名称。
 */
public class SymbolTitleWatcher implements TextWatcher {

    /** 页面持有者 */
    public final CustomSymbolEditActivity activity;

    /** 使用页面持有者新建一个实例 */
    public SymbolTitleWatcher(final CustomSymbolEditActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(final Editable text) {
        CustomSymbolEditActivity.setPending(activity, TextUtils.isEmpty(text));
        if (!CustomSymbolEditActivity.isDirty(activity)) {
            // The tag must be set before setText, so the name watcher that runs during setText
            // sees a non-null tag and does not mark the name dirty.
            CustomSymbolEditActivity.getShowNameEdit(activity).setTag(text);
            CustomSymbolEditActivity.getShowNameEdit(activity).setText(text);
        }
        CustomSymbolEditActivity.updateSaveButton(activity);
    }

    @Override
    public void beforeTextChanged(final CharSequence text, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence text, final int start, final int before, final int count) {
    }
}
