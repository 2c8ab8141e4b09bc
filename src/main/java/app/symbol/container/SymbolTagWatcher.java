/*
 * Reacts to edits of the custom symbol's display name by updating the activity's read-only flag
 * and save button, and tells a synced change from a manual one by the field's tag, which
 * SymbolTitleWatcher sets.
 */
package app.symbol.container;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.valsaro.inputmethod.setting.container.CustomSymbolEditActivity;

/**
 * 自定义符号显示名称输入监听器。
 */
public class SymbolTagWatcher implements TextWatcher {

    /** 页面持有者 */
    public final CustomSymbolEditActivity activity;

    /** 使用页面持有者新建一个实例 */
    public SymbolTagWatcher(final CustomSymbolEditActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * 根据文本是否为空更新页面状态；没有同步标记时视为手动修改。
     *
     * @param text the updated text
     */
    @Override
    public void afterTextChanged(final Editable text) {
        if (TextUtils.isEmpty(text)) {
            CustomSymbolEditActivity.setReadOnly(activity, true);
        } else {
            CustomSymbolEditActivity.setReadOnly(activity, false);
        }
        // A null tag means the user typed the change, so the name is marked dirty and
        // SymbolTitleWatcher stops copying into it.
        if (CustomSymbolEditActivity.getShowNameEdit(activity).getTag() == null) {
            CustomSymbolEditActivity.setDirty(activity, true);
        }
        // The tag is cleared after every change, so only the one setText it was set for counts as
        // a sync.
        CustomSymbolEditActivity.getShowNameEdit(activity).setTag(null);
        CustomSymbolEditActivity.updateSaveButton(activity);
    }

    @Override
    public void beforeTextChanged(final CharSequence text, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence text, final int start, final int before, final int count) {
    }
}
