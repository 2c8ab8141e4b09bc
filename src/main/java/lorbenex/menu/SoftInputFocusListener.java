/*
 * Focus listener that, whenever a view gains focus, sets the edit activity's window to
 * SOFT_INPUT_STATE_ALWAYS_VISIBLE; losing focus leaves that mode in place.
 */
package lorbenex.menu;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valsaro.inputmethod.input.view.display.lorbenex.LorbeNexEditActivity;

/**
 * 软输入焦点监听器
 *
 * 当View获得焦点时，调整键盘的显示方式
 */
public class SoftInputFocusListener implements View.OnFocusChangeListener {
    public final LorbeNexEditActivity activity;

    public SoftInputFocusListener(LorbeNexEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // 获得焦点时始终显示软键盘
            Window window = this.activity.getWindow();
            // setSoftInputMode replaces the whole mode value, including any adjust flags the
            // window had before.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

    }
}
