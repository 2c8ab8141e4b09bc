/*
 * Picks the delegate for the running platform level. Only M and later, and ICE_CREAM_SANDWICH up
 * to M, get the subclasses that route inflation through DataViewFactory. Honeycomb and older
 * builds get the stock AppCompat implementations.
 */
package android.support.v7.app;

import android.app.Activity;
import android.os.Build;
import android.view.Window;

public class ValsaroAppCompatDelegate {
    public static AppCompatDelegate create(Activity activity, AppCompatCallback callback) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return new ValsaroAppCompatDelegateImplV23(activity, window, callback);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return new ValsaroAppCompatDelegateImplV14(activity, window, callback);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return new AppCompatDelegateImplV11(activity, window, callback);
        }
        return new AppCompatDelegateImplV9(activity, window, callback);
    }
}
