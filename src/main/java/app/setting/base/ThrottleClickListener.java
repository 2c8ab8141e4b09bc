/*
 * Click listener that passes a click to onThrottledClick only when at least 1000 ms have passed
 * since the last accepted click.
 */
package app.setting.base;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

public abstract class ThrottleClickListener implements View.OnClickListener {
    /**
     * Static, so every instance shares one window: clicks at 5000 and 5600 ms on two buttons
     * deliver only the first. A click at 6000 ms passes, because 6000 - 5000 >= 1000.
     */
    public static long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentClickTime = SystemClock.elapsedRealtime();
        if (currentClickTime - lastClickTime >= 1000) {
            lastClickTime = currentClickTime;
            onThrottledClick(v);
        } else {
            Log.d("ThrottleClickListener", "onClick: too frequent click, ignore");
        }
    }

    public abstract void onThrottledClick(View v);
}
