/*
 * Input filter for the custom symbol name that lets every edit through; the activity given to the
 * constructor is not stored.
 */
package app.symbol.container;

import android.text.InputFilter;
import android.text.Spanned;

import com.valsaro.inputmethod.setting.container.CustomSymbolEditActivity;

/**
 * 自定义符号名称输入过滤器，不过滤任何输入。
 */
public class SymbolInputFilter implements InputFilter {

    /** 使用页面持有者构建实例 */
    public SymbolInputFilter(final CustomSymbolEditActivity activity) {
        super();
    }

    @Override
    public CharSequence filter(final CharSequence source, final int start, final int end,
                               final Spanned target, final int dstart, final int dend) {
        // Returning null tells the framework to keep the source text unchanged.
        return null;
    }
}
