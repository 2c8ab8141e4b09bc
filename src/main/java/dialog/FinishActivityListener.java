/*
 * Closes the hosting screen on any button press; the hybrid config argument is not kept.
 */
package dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.valsaro.inputmethod.hybrid.HybridActionConfig;

public class FinishActivityListener implements DialogInterface.OnClickListener {
    public final Context context;

    public FinishActivityListener(HybridActionConfig hybrid, Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // context must be an Activity, otherwise the cast throws ClassCastException.
        Activity activity = (Activity) context;
        activity.finish();
    }
}
