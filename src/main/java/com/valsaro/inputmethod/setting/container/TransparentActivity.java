/*
 * Reuses the normal settings host unchanged, except that its window has no title bar.
 */
package com.valsaro.inputmethod.setting.container;

import android.os.Bundle;
import android.view.Window;

public class TransparentActivity extends NormalSettingActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, which calls setContentView; window features cannot be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }
}
