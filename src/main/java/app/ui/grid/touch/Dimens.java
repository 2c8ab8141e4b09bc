/*
 * Computes layout gaps and size limits in pixels from the display density, scaled by 1.5 when the
 * configuration reports an extra-large screen layout. getInstance caches the first instance built,
 * so later contexts or configuration changes do not alter the values.
 */
package app.ui.grid.touch;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.lang.reflect.Method;

/**
 * 类似{@link android.content.res.Resources}提供的特殊尺寸
 * 定义一些布局间隙等
 */

public class Dimens {

    public static Dimens instance;

    /** 中间间隙大小 */
    public final int mediumGap;
    /** 小间隙大小 */
    public final int smallGap;
    /** 大间隙大小 */
    public final int largeGap;

    /** 最大尺寸 */
    public final int maxSize;
    /** 最小尺寸，为最大尺寸的五分之一 */
    public final int minSize;

    /** 是否为超大屏幕布局 */
    public boolean largeLayout;

    public Dimens(Context context) {
        Resources r = context.getResources();
        final DisplayMetrics dm = r.getDisplayMetrics();
        final Configuration config = r.getConfiguration();
        float density = dm.density;
        largeLayout = false;

        // 通过反射调用isLayoutSizeAtLeast，判断是否为超大屏幕
        try {
            Class clss = Class.forName("android.content.res.Configuration");
            Method method = clss.getMethod("isLayoutSizeAtLeast", int.class);
            // Because the call goes through reflection, any failure, including a missing method,
            // leaves largeLayout false and keeps the unscaled density.
            largeLayout = (Boolean) method.invoke(config, 4);
        } catch (Exception e) {

        }
        // 超大屏幕上所有尺寸放大1.5倍
        if (largeLayout) {
            density *= 1.5f;
        }
        // Adding 0.5 before truncating rounds to nearest: at density 2.0, smallGap is 20,
        // mediumGap 32, largeGap 100, maxSize 8000 and minSize 1600; a large layout raises density
        // to 3.0 and smallGap to 30.
        smallGap = (int)(10 * density + 0.5f);
        mediumGap = (int)(16 * density + 0.5f);
        largeGap = (int)(50 * density + 0.5f);

        maxSize = (int)(4000 * density + 0.5f);
        minSize = maxSize / 5;
    }

    public static Dimens getInstance(Context context) {
        if (instance == null) {
            instance = new Dimens(context);
        }
        return instance;
    }

}
